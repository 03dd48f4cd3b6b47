package com.bravotia.gallery.android.transition.image;

import android.view.View;
import android.widget.ImageView;

import com.a.a.g_2;
import com.a.a.h.a.h;
import com.bravotia.gallery.android.model.ImageSource;
import com.bravotia.gallery.android.model.MediaItem;

import java.io.File;

public class ImageLoader {

    private static final h.a_2 fadeInListener = new h.a_2() {
        @Override
        public void a(View view) {
            view.setAlpha(0f);
            view.animate().alpha(1f);
        }
    };

    /**
     * assert runs only when assertions are enabled, so a null item normally fails at
     * item.getPath() instead.
     */
    public static void loadImage(MediaItem item, final ImageView imageView) {
        assert item != null;
        try {
            // The signature is the file's lastModified time as text, so editing the file changes
            // it; a missing or unreadable file gives "0".
            g_2.b(imageView.getContext()).a(item.getPath())
                    .j()
                    .c()
                    .a(0.1f)
                    .a(com.a.a.d.b.b_2.RESULT)
                    .a(new com.a.a.i.b_2(String.valueOf(new File(item.getPath()).lastModified())))
                    .a(new FadeInImageTarget(imageView));
        } catch (Exception e) {
            // Used if building the first request throws: the same load without the RESULT setting
            // and the lastModified signature.
            g_2.b(imageView.getContext()).a(item.getPath())
                    .j()
                    .c()
                    .a(0.1f)
                    .a(new FadeInImageTarget(imageView));
        }
    }

    /**
     * callback may be null. Success reaches it only when the loaded path equals source.getPath();
     * failure reaches it for any path.
     */
    public static void loadFileWithCallback(ImageSource source, ImageView imageView, final LoadCallback callback) {
        try {
            g_2.b(imageView.getContext()).a(source.getPath())
                    .j()
                    .c()
                    .a(imageView.getDrawable())
                    .a(0.1f)
                    .a(com.a.a.d.b.b_2.RESULT)
                    .a(new com.a.a.i.b_2(String.valueOf(new File(source.getPath()).lastModified())))
                    .a(new ImageLoadListener() {
                        @Override
                        public void onLoadSuccess(String loadedPath) {
                            // A success reported for a different path is dropped without calling
                            // back.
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
                    .a(new FadeInImageTarget(imageView));
        } catch (Exception e) {
            // Same fallback as in loadImage: no RESULT setting and no signature, but the listener
            // is kept.
            g_2.b(imageView.getContext()).a(source.getPath())
                    .j()
                    .c()
                    .a(imageView.getDrawable())
                    .a(0.1f)
                    .a(new ImageLoadListener() {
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
                    .a(new FadeInImageTarget(imageView));
        }
    }

    /**
     * Same flow as loadFileWithCallback, with the path check keyed on item.getPath().
     */
    public static void loadImageWithCallback(MediaItem item, final ImageView imageView, final LoadCallback callback) {
        try {
            g_2.b(imageView.getContext()).a(item.getPath())
                    .j()
                    .c()
                    .a(imageView.getDrawable())
                    .a(com.a.a.d.b.b_2.RESULT)
                    .a(new com.a.a.i.b_2(String.valueOf(new File(item.getPath()).lastModified())))
                    .a(0.1f)
                    .a(new ImageLoadListener() {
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
                    .a(new FadeInImageTarget(imageView));
        } catch (Exception e) {
            g_2.b(imageView.getContext()).a(item.getPath())
                    .j()
                    .c()
                    .a(imageView.getDrawable())
                    .a(0.1f)
                    .a(new ImageLoadListener() {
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
                    .a(new FadeInImageTarget(imageView));
        }
    }

    public interface LoadCallback {
        void onLoaded();

        void onFailed();
    }

    /**
     * Static helpers only; no instances.
     */
    private ImageLoader() {

    }
}
