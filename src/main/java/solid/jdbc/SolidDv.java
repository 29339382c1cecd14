package solid.jdbc;

/**
 * Driver name and version attributes. It has static attributes only.
 */
final class SolidDv {

	static final int	DRIVER_MAJOR_VERSION = 4;
	/**
	 * These must match SolidConst. DRIVER_NAME is what SolidDriver logs and returns.
	 */
	static final int	DRIVER_MINOR_VERSION = 50;
	static final String	DRIVER_NAME = "SOLID Server JDBC driver 04.50.0176";
	static final String	DRIVER_VERSION = "04.50.0176";
}
