/*
 * Java handle to a native vector of FyuseFrameInformation, with each operation forwarding the
 * stored pointer to FyuseWrapperJNI. The swigCMemOwn flag decides whether delete frees the native
 * vector, and delete runs either explicitly or from finalize, leaving the pointer at zero.
 */
package beltevik.vislib;

/**
 * A swig based template instantiation. Used to pass information to the native
 * code
 */
@proguard.KeepNative
public class FyuseFrameInformationVec
{
	/**
	 * Native vector address; zero once delete has run.
	 */
	private transient long swigCPtr;
	/**
	 * Both public constructors set this to true, so those instances free the native vector.
	 */
	protected transient boolean swigCMemOwn;

	public FyuseFrameInformationVec()
	{
		this(FyuseWrapperJNI.new_FyuseFrameInformationVec__SWIG_0(), true);
	}

	public FyuseFrameInformationVec(long n)
	{
		this(FyuseWrapperJNI.new_FyuseFrameInformationVec__SWIG_1(n), true);
	}

	protected FyuseFrameInformationVec(long cPtr, boolean cMemoryOwn)
	{
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(FyuseFrameInformationVec obj)
	{
		// A null object maps to pointer zero for the native calls.
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void add(FyuseFrameInformation x)
	{
		FyuseWrapperJNI.FyuseFrameInformationVec_add(swigCPtr, this, FyuseFrameInformation.getCPtr(x), x);
	}

	public long capacity()
	{
		return FyuseWrapperJNI.FyuseFrameInformationVec_capacity(swigCPtr, this);
	}

	public void clear()
	{
		FyuseWrapperJNI.FyuseFrameInformationVec_clear(swigCPtr, this);
	}

	public synchronized void delete()
	{
		if (swigCPtr != 0)
		{
			if (swigCMemOwn)
			{
				// Cleared before freeing so a later delete, such as from finalize, cannot free
				// twice.
				swigCMemOwn = false;
				FyuseWrapperJNI.delete_FyuseFrameInformationVec(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	@Override
	protected void finalize()
	{
		delete();
	}

	public FyuseFrameInformation get(int i)
	{
		// Built with ownership false, so deleting the returned element frees nothing.
		return new FyuseFrameInformation(FyuseWrapperJNI.FyuseFrameInformationVec_get(swigCPtr, this, i), false);
	}

	public boolean isEmpty()
	{
		return FyuseWrapperJNI.FyuseFrameInformationVec_isEmpty(swigCPtr, this);
	}

	public void reserve(long n)
	{
		FyuseWrapperJNI.FyuseFrameInformationVec_reserve(swigCPtr, this, n);
	}

	public void set(int i, FyuseFrameInformation val)
	{
		FyuseWrapperJNI.FyuseFrameInformationVec_set(swigCPtr, this, i, FyuseFrameInformation.getCPtr(val), val);
	}

	public long size()
	{
		return FyuseWrapperJNI.FyuseFrameInformationVec_size(swigCPtr, this);
	}
}
