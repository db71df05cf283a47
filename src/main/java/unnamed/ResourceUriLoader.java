/*
 * Model loader that turns an Android resource ID into an android.resource URI and hands loading to
 * a URI loader for the same data type. Each nested factory builds one from the registry. The
 * stream, asset descriptor and parcel descriptor factories ask for the matching Uri loader, while
 * UriFactory uses a pass-through loader so that the result is the URI itself. An unknown ID yields
 * null load data rather than an exception.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.InputStream;

public class ResourceUriLoader<Data> implements ModelLoader2<Integer, Data> {
  public final Resources resources;
  public final ModelLoader2<Uri, Data> loader;

  public ResourceUriLoader(Resources resources, ModelLoader2<Uri, Data> loader) {
    this.resources = resources;
    this.loader = loader;
  }

  @Override
  public LoadData<Data> buildLoadData(Integer resourceId, int width, int height, Options decodeOptions) {
    Uri uri = getUri(resourceId);
    if (uri == null) {
      return null;
    }
    return loader.buildLoadData(uri, width, height, decodeOptions);
  }

  @Override
  public boolean handles(Integer resourceId) {
    return handlesResourceId(resourceId);
  }

  public static class StreamFactory implements Converter<Integer, InputStream> {
    public final Resources resources;

    public StreamFactory(Resources resources) {
      this.resources = resources;
    }

    @Override
    public ModelLoader2<Integer, InputStream> convert(ModelLoaderRegistry registry) {
      return new ResourceUriLoader<>(resources, registry.getModelLoader(Uri.class, InputStream.class));
    }
  }

  public static final class AssetFileDescriptorFactory implements Converter<Integer, AssetFileDescriptor> {
    public final Resources resources;

    public AssetFileDescriptorFactory(Resources resources) {
      this.resources = resources;
    }

    @Override
    public ModelLoader2<Integer, AssetFileDescriptor> convert(ModelLoaderRegistry registry) {
      return new ResourceUriLoader<>(resources, registry.getModelLoader(Uri.class, AssetFileDescriptor.class));
    }
  }

  public static class ParcelFileDescriptorFactory implements Converter<Integer, ParcelFileDescriptor> {
    public final Resources resources;

    public ParcelFileDescriptorFactory(Resources resources) {
      this.resources = resources;
    }

    @Override
    public ModelLoader2<Integer, ParcelFileDescriptor> convert(ModelLoaderRegistry registry) {
      return new ResourceUriLoader<>(resources, registry.getModelLoader(Uri.class, ParcelFileDescriptor.class));
    }
  }

  public static class UriFactory implements Converter<Integer, Uri> {
    public final Resources resources;

    public UriFactory(Resources resources) {
      this.resources = resources;
    }

    @Override
    public ModelLoader2<Integer, Uri> convert(ModelLoaderRegistry registry) {
      // The pass-through loader returns the URI unchanged as the data.
      return new ResourceUriLoader<>(resources, PassThroughLoader.<Uri>getInstance());
    }
  }

  /**
   * Any of the three Resources lookups throws NotFoundException for an unknown ID. That is logged
   * at warn level only if the tag is loggable, and null is returned.
   */
  public final Uri getUri(Integer model) {
    try {
      return Uri.parse("android.resource://" + resources.getResourcePackageName(model) + '/' + resources.getResourceTypeName(model) + '/' + resources.getResourceEntryName(model));
    } catch (Resources.NotFoundException e) {
      if (Log.isLoggable("ResourceLoader", Log.WARN)) {
        Log.w("ResourceLoader", "Received invalid resource id: " + model, e);
      }
      return null;
    }
  }

  public boolean handlesResourceId(Integer model) {
    return true;
  }
}
