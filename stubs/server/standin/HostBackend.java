// Part of the stand-in server (see StandInServer): the host app's back end (quick login, GPS batch save and route page).
package standin;

final class HostBackend {
    private HostBackend() {
    }

    static void register(StandInServer server) {
    }
}
