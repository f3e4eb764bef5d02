package shopstub;

/** The stand-in shop server's paths for TODO. */
class OrderRoutes {

	static void register(ShopServer s) {
	}
}
