package shopstub;

/** The stand-in shop server's paths for TODO. */
class CartRoutes {

	static void register(ShopServer s) {
	}
}
