package com.eldanex.vas.example;

import java.io.File;

import com.eldanex.vas.standin.StandIns;

/**
 * Starts the stand-ins once for all tests of this JVM.
 */
final class Servers {
	private static StandIns standIns;

	static synchronized StandIns get() throws Exception {
		if (standIns == null) {
			standIns = new StandIns(new File("../stubs/servers/acsproxies.json"));
		}
		return standIns;
	}
}
