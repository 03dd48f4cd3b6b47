/*
 * Static helpers that start Glide bitmap loads of a file path into a FadeInImageTarget, each
 * centre-cropped with a 10% size thumbnail shown first. The first attempt caches the transformed
 * result on disk under a signature built from the file's last-modified time, so an edited file
 * gets a new cache key. If building that request throws, the catch issues the same load without
 * the disk-cache strategy or signature. The callback variants keep the view's current drawable as
 * placeholder and report through LoadCallback via an ImageLoadListener.
 */
package com.bravotia.gallery.android.transition.image;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.signature.StringSignature;
import com.bravotia.gallery.android.model.ImageSource;
import com.bravotia.gallery.android.model.MediaItem;

import java.io.File;

public class ImageLoader {

    private static final ViewPropertyAnimation.Animator fadeInListener = new ViewPropertyAnimation.Animator() {
        @Override
        public void animate(View view) {
            view.setAlpha(0f);
            view.animate().alpha(1f);
        }
    };

    public static void loadImage(MediaItem item, final ImageView imageView) {
        assert item != null;
        try {
            // The signature string is the file's modification time in milliseconds;
            // File.lastModified gives 0 when the file can't be read, so all such paths share one
            // key.
            Glide.with(imageView.getContext()).load(item.getPath())
                    .asBitmap()
                    .centerCrop()
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .signature(new StringSignature(String.valueOf(new File(item.getPath()).lastModified())))
                    .into(new FadeInImageTarget(imageView));
        } catch (Exception e) {
            // Plain load with Glide's default caching, still fading in through FadeInImageTarget.
            Glide.with(imageView.getContext()).load(item.getPath())
                    .asBitmap()
                    .centerCrop()
                    .thumbnail(0.1f)
                    .into(new FadeInImageTarget(imageView));
        }
    }

    /**
     * Loads any ImageSource path. The placeholder is the drawable the view shows now, so the old
     * image stays visible until the new bitmap or its thumbnail arrives.
     */
    public static void loadFileWithCallback(ImageSource source, ImageView imageView, final LoadCallback callback) {
        try {
            Glide.with(imageView.getContext()).load(source.getPath())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(imageView.getDrawable())
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .signature(new StringSignature(String.valueOf(new File(source.getPath()).lastModified())))
                    .listener(new ImageLoadListener() {
                        @Override
                        public void onLoadSuccess(String loadedPath) {
                            // Glide passes back the model of the finished request; onLoaded fires
                            // only when it equals the source path and a callback was given.
                            if (loadedPath.equals(source.getPath()) && callback != null) {
                                callback.onLoaded();
                            }
                        }

                        @Override
                        public void onLoadFailure(String loadedPath) {
                            // Failures are reported without the path check, for every exception
                            // Glide gives this request.
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }
                    })
                    .into(new FadeInImageTarget(imageView));
        } catch (Exception e) {
            // Same request as above minus the disk-cache strategy and signature, used when
            // building the first one throws.
            Glide.with(imageView.getContext()).load(source.getPath())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(imageView.getDrawable())
                    .thumbnail(0.1f)
                    .listener(new ImageLoadListener() {
                        @Override
                        public void onLoadSuccess(String loadedPath) {
                            if (loadedPath.equals(source.getPath()) && callback != null) {
                                callback.onLoaded();
                            }
                        }

                        @Override
                        public void onLoadFailure(String loadedPath) {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }
                    })
                    .into(new FadeInImageTarget(imageView));
        }
    }

    /**
     * Same flow as loadFileWithCallback, but for a MediaItem's path.
     */
    public static void loadImageWithCallback(MediaItem item, final ImageView imageView, final LoadCallback callback) {
        try {
            Glide.with(imageView.getContext()).load(item.getPath())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(imageView.getDrawable())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .signature(new StringSignature(String.valueOf(new File(item.getPath()).lastModified())))
                    .thumbnail(0.1f)
                    .listener(new ImageLoadListener() {
                        @Override
                        public void onLoadSuccess(String loadedPath) {
                            if (loadedPath.equals(item.getPath()) && callback != null) {
                                callback.onLoaded();
                            }
                        }

                        @Override
                        public void onLoadFailure(String loadedPath) {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }
                    })
                    .into(new FadeInImageTarget(imageView));
        } catch (Exception e) {
            // Fallback without the disk-cache strategy and signature; the listener logic matches
            // the first branch.
            Glide.with(imageView.getContext()).load(item.getPath())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(imageView.getDrawable())
                    .thumbnail(0.1f)
                    .listener(new ImageLoadListener() {
                        @Override
                        public void onLoadSuccess(String loadedPath) {
                            if (loadedPath.equals(item.getPath()) && callback != null) {
                                callback.onLoaded();
                            }
                        }

                        @Override
                        public void onLoadFailure(String loadedPath) {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }
                    })
                    .into(new FadeInImageTarget(imageView));
        }
    }

    /**
     * Outcome hooks: onLoaded after a successful load of the matching path, onFailed after any
     * load exception.
     */
    public interface LoadCallback {
        void onLoaded();

        void onFailed();
    }

    /**
     * Private constructor: the class holds only static helpers and is never instantiated.
     */
    private ImageLoader() {

    }
}
