/*
 * Holder of empty nested classes with no members or behavior.
 */
package com.cysanix.tcloud.service.lib;

public class TcloudData {

	public static class MappingData {

	}

	public static class Files {

	}

	public static class Images {

	}

	public static class Videos {

	}

	public static class Bucket {

	}
}
