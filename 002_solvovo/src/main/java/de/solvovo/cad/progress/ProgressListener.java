package de.solvovo.cad.progress;

/**
 * The ProgressListener interface allows classes to catch progress events,
 * triggered by the long-lasting tasks to show the progress to the user.
 * To minimize performance impacts there is a UPDATE_INTERVAL constant specified
 * for how often the listener shall be called.
 */
public interface ProgressListener
{
   int UPDATE_INTERVAL = 10;
   int PRIORITY_LEVEL = 2;

   /**
    * DxfImporter calls this from its own polling thread about every 100 ms, not from the loading
    * thread.
    */
   void onProgress(ProgressEvent event);
}
