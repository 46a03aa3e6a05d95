/*
 * Builds Typefaces from font resources and keeps successful results in a shared 16-entry LRU cache
 * keyed by package, path, cookie, resource id and style. createFromFontRequest either asks the
 * font provider or loads bundled font files through the default loader. On the provider path it
 * short-circuits to a matching system family when one exists. It reports the outcome to an
 * optional FontCallback. loadFromResources loads a single file. getCached reads the same cache
 * with the same key, so writers and readers must pass identical arguments.
 */
package com.jalnolin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.collection.LruCache;
import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat;

public abstract class TypefaceCompat {
    public static final FontLoader defaultLoader = new DefaultFontLoader();
    /**
     * Shared by all callers; once 16 typefaces are stored, the least recently used entry is
     * evicted.
     */
    public static final LruCache typefaceCache = new LruCache(16);
    
    /**
     * The context is only null-checked and otherwise unused; the typeface comes straight from
     * Typeface.create.
     */
    public static Typeface create(Context context, Typeface family, int style) {
        if (context != null)
            return Typeface.create(family, style);
        throw new IllegalArgumentException("Context cannot be null");
    }
    
    public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int style) {
        return defaultLoader.createFromFontInfo(context, cancellationSignal, fonts, style);
    }
    
    public static Typeface createFromFontRequest(Context context, FontResourcesParserCompat.FamilyResourceEntry entry, Resources resources, int resourceId, String path, int cookie, int style, ResourcesCompat.FontCallback fontCallback, Handler handler, boolean useProviderSettings) {
        Typeface typeface;
        boolean isCacheAllowed;
        int fetchTimeout;
        CallbackWrapper callbackWrapper;
        if (entry instanceof FontResourcesParserCompat.ProviderResourceEntry) {
            FontResourcesParserCompat.ProviderResourceEntry fontProviderEntry = (FontResourcesParserCompat.ProviderResourceEntry)entry;
            // A provider entry that names a family the system already has is served at once,
            // skipping both the provider request and the cache.
            Typeface systemTypeface = createFromSystemName(fontProviderEntry.getSystemFontFamilyName());
            if (systemTypeface != null) {
                if (fontCallback != null){
                    fontCallback.callbackSuccessAsync(systemTypeface, handler);
                }
                return systemTypeface;
            }
            // Caching stays allowed unless one of two cases applies: provider settings are used
            // with a nonzero fetch strategy, or settings are ignored and a callback is present.
            // With useProviderSettings false and no callback, it stays true.
            isCacheAllowed = true;
            if (useProviderSettings) {
                if (fontProviderEntry.getFetchStrategy() != 0)
                    isCacheAllowed = false;
            } else if (fontCallback != null) {
                isCacheAllowed = false;
            }
            if (useProviderSettings) {
                fetchTimeout = fontProviderEntry.getTimeout();
            } else {
                fetchTimeout = -1;
            }
            Handler callbackHandler = ResourcesCompat.FontCallback.getHandler(handler);
            callbackWrapper = new CallbackWrapper(fontCallback);
            // requestFont may deliver its result later through callbackWrapper on callbackHandler;
            // a null return here skips caching.
            typeface=FontsContractCompat.requestFont(context, fontProviderEntry.getRequest(), style, isCacheAllowed, fetchTimeout, callbackHandler, callbackWrapper);
        }else {
            // Every non-provider entry is cast to a font-files entry, so any other entry type
            // throws ClassCastException.
            typeface = defaultLoader.createFromFontFileEntry(context, (FontResourcesParserCompat.FontFamilyFilesResourceEntry)entry, resources, style);

            if(fontCallback!=null) {
                if(typeface!=null) {
                    fontCallback.callbackSuccessAsync(typeface,handler);
                }else{
                    fontCallback.callbackFailAsync(-3,handler);
                }
            }
        }
        // Only non-null results are cached, so a failed load leaves no entry and getCached keeps
        // returning null.
        if (typeface != null) {
            String cacheKey = createCacheKey(resources, resourceId, path, cookie, style);
            typefaceCache.put(cacheKey, typeface);
        }
        return typeface;
    }
    
    public static Typeface loadFromResources(Context context, Resources resources, int resourceId, String path, int cookie, int style) {
        Typeface typeface = defaultLoader.createFromResourceFile(context, resources, resourceId, path, style);
        if (typeface != null) {
            String str = createCacheKey(resources, resourceId, path, cookie, style);
            typefaceCache.put(str, typeface);
        }
        return typeface;
    }
    
    /**
     * Joins the parts with hyphens. For example, package "com.example", path "font/a.ttf", cookie
     * 0, id 7 and style 1 give "com.example-font/a.ttf-0-7-1". getResourcePackageName throws if
     * the id is unknown.
     */
    public static String createCacheKey(Resources resources, int resourceId, String path, int cookie, int style) {
        return resources.getResourcePackageName(resourceId) + "-" + path + "-" + cookie + "-" + resourceId + "-" + style;
    }
    
    public static Typeface getCached(Resources resources, int resourceId, String path, int cookie, int style) {
        String str = createCacheKey(resources, resourceId, path, cookie, style);
        return (Typeface)typefaceCache.get(str);
    }
    
    /**
     * Null or empty names return null without calling Typeface.create.
     */
    public static Typeface createFromSystemName(String familyName) {
        if (familyName != null) {
            if (familyName.isEmpty())
                return null;
            Typeface typeface = Typeface.create(familyName, 0);
            Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, 0);
            // only a family the system really knows differs from the default typeface
            if (typeface != null && !typeface.equals(defaultTypeface))
                return typeface;

        }
        return null;
    }
    
    /**
     * Adapts a FontsContractCompat request callback to a ResourcesCompat FontCallback, forwarding
     * each result only when a callback was supplied.
     */
    public static class CallbackWrapper extends FontsContractCompat.FontRequestCallback {
        public ResourcesCompat.FontCallback callback;

        public CallbackWrapper(ResourcesCompat.FontCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onTypefaceRequestFailed(int reason) {
            if (this.callback != null)
                this.callback.onFontRetrievalFailed(reason);
        }

        @Override
        public void onTypefaceRetrieved(Typeface typeface) {
            if (this.callback != null)
                this.callback.onFontRetrieved(typeface);
        }
    }
}
