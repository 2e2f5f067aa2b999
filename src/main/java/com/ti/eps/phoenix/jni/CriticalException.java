package com.ti.eps.phoenix.jni;

/**
 * Checked exception declared by ProcessEventN and DoCommandN. Their wrappers catch it and exit, so
 * it never reaches callers of ProcessEvent or DoCommand.
 */
public class CriticalException extends Exception {

    /**
     * empty constructor
     */
    public CriticalException() {
    }
    
    /**
     * constructor with a message
     * @param msg
     */
    public CriticalException(String msg) {
        super(msg);
    }

    /**
     * constructor with a message and a cause
     * @param msg
     * @param t
     */
    public CriticalException(String msg,Throwable t) {
        super(msg,t);
    }

    /**
     * constructor with a cause
     * @param t
     */
    public CriticalException(Throwable t) {
        super(t);
    }


    private static final long serialVersionUID = 1L;

}
