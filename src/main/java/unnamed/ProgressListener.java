package unnamed;

/**
 * Receives the stages and the progress of a long job such as signing an APK.
 */
interface ProgressListener {
    /** Digesting the entries. */
    int STATUS_SIGNING = 1;
    /** Copying the entries to the output. */
    int STATUS_COPYING = 2;
    /** Writing the signature files. */
    int STATUS_WRITING = 3;
    /** The output is complete. */
    int STATUS_DONE = 4;

    void onStatus(int status);

    void onProgress(int current, int total);
}
