package upload;

import java.io.File;

/** Progress of preparing image files for upload (DrawableUtil.compressImage / processFiles). */
public interface FileUploadListener {

    default void onStart() {
    }

    /** One file of a batch is ready; index is its place in the batch. */
    default void onFileReady(File file, int index) {
    }

    /** A single file is ready; progress is 100 when done. */
    default void onSuccess(File file, int progress) {
    }

    void onError(Throwable throwable);
}
