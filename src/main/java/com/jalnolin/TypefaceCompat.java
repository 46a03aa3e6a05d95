package com.jalnolin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.os.Handler;

public abstract class TypefaceCompat {
    public static final FontLoader defaultLoader = new DefaultFontLoader();
    public static final LruCache typefaceCache = new LruCache(16);
    
    public static Typeface create(Context context, Typeface family, int style) {
        if (context != null)
            return Typeface.create(family, style);
        throw new IllegalArgumentException("Context cannot be null");
    }
    
    public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontBuilder.FontInfo[] fonts, int style) {
        return defaultLoader.createFromFontInfo(context, cancellationSignal, fonts, style);
    }
    
    public static Typeface createFromFontRequest(Context context, FontRequest.FontEntryBase entry, Resources resources, int resourceId, String path, int cookie, int style, FontResultHandler.FontResultCallback fontCallback, Handler handler, boolean useProviderSettings) {
        Typeface typeface;
        boolean isCacheAllowed;
        int fetchTimeout;
        CallbackWrapper callbackWrapper;
        if (entry instanceof FontRequest.FontProviderEntry) {
            FontRequest.FontProviderEntry fontProviderEntry = (FontRequest.FontProviderEntry)entry;
            Typeface systemTypeface = createFromSystemName(fontProviderEntry.getSystemFontFamilyName());
            if (systemTypeface != null) {
                if (fontCallback != null){
                    fontCallback.deliverSuccess(systemTypeface, handler);
                }
                return systemTypeface;
            }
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
            Handler callbackHandler = FontResultHandler.FontResultCallback.getHandler(handler);
            callbackWrapper = new CallbackWrapper(fontCallback);
            typeface=FontBuilder.requestFont(context, fontProviderEntry.getRequest(), style, isCacheAllowed, fetchTimeout, callbackHandler, callbackWrapper);
        }else {
            typeface = defaultLoader.createFromFontFileEntry(context, (FontRequest.FontFileEntry)entry, resources, style);

            if(fontCallback!=null) {
                if(typeface!=null) {
                    fontCallback.deliverSuccess(typeface,handler);
                }else{
                    fontCallback.deliverFailure(-3,handler);
                }
            }
        }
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
    
    public static String createCacheKey(Resources resources, int resourceId, String path, int cookie, int style) {
        return resources.getResourcePackageName(resourceId) + "-" + path + "-" + cookie + "-" + resourceId + "-" + style;
    }
    
    public static Typeface getCached(Resources resources, int resourceId, String path, int cookie, int style) {
        String str = createCacheKey(resources, resourceId, path, cookie, style);
        return (Typeface)typefaceCache.get(str);
    }
    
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
    
    public static class CallbackWrapper extends FontBuilder.FontCallback {
        public FontResultHandler.FontResultCallback callback;

        public CallbackWrapper(FontResultHandler.FontResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void notifyFailed(int reason) {
            if (this.callback != null)
                this.callback.onRetrievalFailed(reason);
        }

        @Override
        public void notifySuccess(Typeface typeface) {
            if (this.callback != null)
                this.callback.onRetrieved(typeface);
        }
    }
}
