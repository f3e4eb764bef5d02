package shopstub;

/** The stand-in shop server's paths for TODO. */
class CardRoutes {

	static void register(ShopServer s) {
	}
}
