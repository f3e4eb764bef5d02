package shopstub;

/** The stand-in shop server's paths for TODO. */
class MemberRoutes {

	static void register(ShopServer s) {
	}
}
