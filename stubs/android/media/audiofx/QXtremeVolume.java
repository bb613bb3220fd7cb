package android.media.audiofx;

/**
 * Stand-in for the vendor framework's loudness-boost audio effect, which Android's SDK lacks. It
 * applies nothing and keeps only the on/off state for its audio session.
 */
public class QXtremeVolume {
    private boolean enabled;

    public QXtremeVolume(int priority, int audioSession) {
    }

    public int setEnabled(boolean enabled) {
        this.enabled = enabled;
        return 0;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void release() {
        enabled = false;
    }
}
