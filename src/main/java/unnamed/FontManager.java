/*
 * Turns Lottie font name and style pairs into Typefaces, caching both the styled result per pair
 * and the base typeface per name. getTypeface checks the pair cache first, and otherwise loads the
 * base typeface through loadTypeface and derives the styled one with applyStyle. loadTypeface
 * tries the delegate's fetchFont, then the delegate's asset path, then the asset
 * "fonts/<name><extension>".
 */
package unnamed;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.model.MutablePair;
import com.airbnb.lottie.utils.Logger;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FontManager {
    public final AssetManager assets;
    public String extension = ".ttf";
    public FontAssetDelegate fontProvider;
    /**
     * One reusable key object, refilled on each lookup.
     */
    public final MutablePair<String> fontFamilyKey = new MutablePair<>();
    public final Map<MutablePair<String>, Typeface> typefaceCache = new HashMap<>();
    public final Map<String, Typeface> typefaceByName = new HashMap<>();

    public FontManager(Drawable.Callback callback, FontAssetDelegate fontAssetDelegate) {
        this.fontProvider = fontAssetDelegate;
        if (!(callback instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            // Without a View there is no context to get assets from, so assets stays null.
            this.assets = null;
            return;
        }
        this.assets = ((View) callback).getContext().getAssets();
    }

    public void setFontProvider(FontAssetDelegate fontAssetDelegate) {
        this.fontProvider = fontAssetDelegate;
    }

    public Typeface getTypeface(String fontName, String style) {
        this.fontFamilyKey.set(fontName, style);
        Typeface typefaceRef = typefaceCache.get(this.fontFamilyKey);
        if (typefaceRef != null) {
            return typefaceRef;
        }
        Typeface typefaceBase = this.loadTypeface(fontName);
        Typeface newTypeface = this.applyStyle(typefaceBase, style);
        this.typefaceCache.put(this.fontFamilyKey, newTypeface);
        return newTypeface;
    }

    public final Typeface loadTypeface(String fontName) {
        Typeface typefaceRef = typefaceByName.get(fontName);
        if (typefaceRef != null) {
            return typefaceRef;
        }

        FontAssetDelegate fontProvider = this.fontProvider;
        Typeface typeface = null;
        if (fontProvider != null) {
            typeface = fontProvider.fetchFont(fontName);
        }
        if (fontProvider != null && typeface == null) {
            String providedPath = fontProvider.getFontPath(fontName);
            if (providedPath != null) {
                typeface = Typeface.createFromAsset(this.assets, providedPath);
            }
        }
        if (typeface == null) {
            // Default asset path, for example "Roboto" with the default extension gives
            // "fonts/Roboto.ttf".
            String fontPath = "fonts/" + fontName + extension;
            typeface = Typeface.createFromAsset(this.assets, fontPath);
        }
        // The base typeface is cached by name alone, so each style derived later reuses it.
        this.typefaceByName.put(fontName, typeface);
        return typeface;
    }

    public final Typeface applyStyle(Typeface typeface, String style) {
        // Style is matched by substring, so "Bold Italic" gives BOLD_ITALIC and a style naming
        // neither gives NORMAL.
        boolean isOblique = style.contains("Italic");
        boolean isBold = style.contains("Bold");
        int font_style = Typeface.NORMAL;
        if (isOblique && isBold) {
            font_style = Typeface.BOLD_ITALIC;
        } else if (isOblique) {
            font_style = Typeface.ITALIC;
        } else if (isBold) {
            font_style = Typeface.BOLD;
        }

        // A typeface that already has the wanted style is returned as is, with no new Typeface
        // created.
        return typeface.getStyle() == font_style ? typeface : Typeface.create(typeface, font_style);
    }
}
