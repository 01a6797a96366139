/*
 * Declares an app Glide module that adds no components or options of its own.
 */
package com.mimerel.propertyowner;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module, from which Glide's annotation processor generates GlideApp. Glide's
 * defaults are kept.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip looking for module entries in the manifest, so only
        // annotation-declared modules apply.
        return false;
    }
}
