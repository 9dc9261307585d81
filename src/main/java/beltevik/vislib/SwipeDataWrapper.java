/*
 * Wraps a native swipe record that holds an id, a device id and a type, each a string set and read
 * through static natives that take both the handle and the wrapper, and that can be saved to a
 * named file. The handle lives in cPtr, and release frees the native object only when the wrapper
 * owns it.
 */
package beltevik.vislib;

public class SwipeDataWrapper {

	public SwipeDataWrapper() {
		cPtr = create();
		cMemOwn = true;
	}
	
	/**
	 * Adopts an existing handle, and with cmemOwn false, release only clears cPtr and leaves the
	 * native object alone.
	 */
	public SwipeDataWrapper(long cptr, boolean cmemOwn) {
		this.cPtr = cptr;
		this.cMemOwn = cmemOwn;
	}
	
	private static final native long create();
	
	private static final native long delete(long cptr);
	
	private static final native void setId(long cptr, SwipeDataWrapper sdwrapper, String id);
	
	private static final native String getId(long cptr, SwipeDataWrapper sdwrapper);
	
	private static final native void setDeviceId(long cptr, SwipeDataWrapper sdwrapper, String id);
	
	private static final native String getDeviceId(long cptr, SwipeDataWrapper sdwrapper);
	
	private static final native void setType(long cptr, SwipeDataWrapper sdwrapper, String id);
	
	private static final native String getType(long cptr, SwipeDataWrapper sdwrapper);
	
	private static final native boolean saveToDataFile(long cptr, SwipeDataWrapper sdwrapper, String filename);
	
	protected static long getCPtr(SwipeDataWrapper obj) {
		return (obj == null) ? 0 : obj.cPtr;
	}
	
	/**
	 * Dropping ownership before delete and zeroing cPtr turns a second call, as from finalize,
	 * into a no-op.
	 */
	public synchronized void release() {
		if (cPtr != 0) {
			if (cMemOwn) {
				cMemOwn = false;
				delete(cPtr);
			}
			cPtr = 0;
		}
	}
	
	public void setId(String val) {
		setId(this.cPtr, this, val);
	}
	
	public String getId() {
		return getId(this.cPtr, this);
	}

	public void setDeviceId(String val) {
		setDeviceId(this.cPtr, this, val);
	}
	
	public String getDeviceId() {
		return getDeviceId(this.cPtr, this);
	}
	
	public void setType(String val) {
		setType(this.cPtr, this, val);
	}
	
	public String getType() {
		return getType(this.cPtr, this);
	}
	
	/**
	 * Returns the native result of writing the record to filename.
	 */
	public boolean saveData(String filename) {
		return saveToDataFile(this.cPtr, this, filename);
	}
	
	protected void finalize() {
		release();
	}

	protected transient long cPtr;
	protected transient boolean cMemOwn;
}
