/*
 * Passes a file path to native code through loadFromFile.
 */
package beltevik.vislib;

public class ImuDataWrapper {

  public void loadFromFile(String path){
    jni_loadFromFile(path);
  }



  protected native void jni_loadFromFile(String path);

}
