package beltevik.vislib;

/**
 * A wrapper around a size in pixels
 */

@proguard.KeepNative
public class FyuseSize {
	
	/** Width in pixels */
	public double width; 
	
	/** Height in pixels */
	public double height;
	
	/**
	 * Values are doubles, so fractional pixel sizes are kept as given.
	 */
	public FyuseSize(double width, double height) {
		this.width = width;
		this.height = height;
	}
}
