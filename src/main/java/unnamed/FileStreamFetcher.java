package unnamed;

import com.bumptech.glide.load.model.FileLoader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A simple {@link FileLoader.FetcherInterface} for loading an {@link InputStream} for a {@link File}.
 */
public class FileStreamFetcher implements FileLoader.FileOpener<InputStream> {
  @Override
  public InputStream open(File data) throws FileNotFoundException {
    // Throws FileNotFoundException when the file is missing or cannot be opened. The caller must
    // pass the stream back to close.
    return new FileInputStream(data);
  }

  @Override
  public void close(InputStream data) throws IOException {
    data.close();
  }

  @Override
  public Class<InputStream> getDataClass() {
    return InputStream.class;
  }
}
