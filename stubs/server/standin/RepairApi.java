// Part of the stand-in server (see StandInServer): the repair API (the POST endpoints under the repair base URL).
package standin;

final class RepairApi {
    private RepairApi() {
    }

    static void register(StandInServer server) {
    }
}
