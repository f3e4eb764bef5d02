package shopstub;

/** The stand-in shop server's paths for TODO. */
class HomeRoutes {

	static void register(ShopServer s) {
	}
}
