/*
 * Mutable counter for config generations: the factory bumps its own, and each session holds a copy
 * to compare against.
 */
package com.eldanex.vas.communication.pool;

public class Version {
	
	private long version = 0;

    public final void increaseVersion() {
        version++;
    }

    public final boolean isVersionChanged(long version) {
        if (version != this.version)
            return true;
        return false;
    }

    /**
     * A null argument counts as unchanged and returns false.
     */
    public final boolean isVersionChanged(Version version) {
        if (version != null && isVersionChanged(version.version)) {
            return true;
        }
        return false;
    }

    public final void setVersion(long version) {
        this.version = version;
    }

    public final long getVersion() {
        return version;
    }

}
