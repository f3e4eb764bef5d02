package shopstub;

/** The stand-in shop server's paths for TODO. */
class ProductRoutes {

	static void register(ShopServer s) {
	}
}
