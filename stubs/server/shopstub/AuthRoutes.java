package shopstub;

/** The stand-in shop server's paths for TODO. */
class AuthRoutes {

	static void register(ShopServer s) {
	}
}
