package de.solvovo.cad.progress;

/**
 * The ProgressEvent contains the progress or state of the loading process.
 * If the progress is -1 then the progress is indeterminate.
 */
public class ProgressEvent
{
   /**
    * Percent 0..100 as set by DxfImporter, or -1 when indeterminate. It is held in a byte, so only
    * values up to 127 fit.
    */
   private byte state;
   private String message;


   /**
    * Creates a new ProgressEvent inside Importer interface implementations.
    */
   public ProgressEvent(byte progress)
   {
      state = progress;
      message = null;
   }

   /**
    * Creates a new ProgressEvent inside Importer interface implementations.
    */
   public ProgressEvent(String msg, boolean flag)
   {
      // The flag chooses between indeterminate (-1) and zero progress; the message is kept as
      // given.
      state = flag ? (byte)-1 : (byte)0;
      message = msg;
   }

   /**
    * Returns the progress value. A value of -1 means the progress is indeterminate.
    */
   public byte getState()
   {
      return state;
   }

   /**
    * Optional additional message.
    */
   public String getMessage()
   {
      return message;
   }
}
