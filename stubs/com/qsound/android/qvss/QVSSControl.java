package com.qsound.android.qvss;

/**
 * Stand-in for the device's QSound virtual-surround control, a DSP effect this host lacks. It keeps
 * the on/off state and the output type (0 headphones, 2 front speakers) it is given.
 */
public class QVSSControl {
    private boolean enabled;
    private int outputType = 2;

    public boolean set_enable(boolean enable) {
        enabled = enable;
        return true;
    }

    public boolean get_enable() {
        return enabled;
    }

    public int get_outputType() {
        return outputType;
    }

    public void set_outputType(int type) {
        outputType = type;
    }
}
