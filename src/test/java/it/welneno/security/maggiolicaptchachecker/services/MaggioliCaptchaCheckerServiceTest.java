/*
 * Runs the checker service against a local siteverify server that is started once for the whole
 * class and accepts only the solution "good". The cases cover a direct call, a call routed through
 * a proxy, and error paths: blank arguments throw IllegalArgumentException, a malformed URL or a
 * proxy without an address give an unsuccessful result, and an unreachable endpoint gives a
 * successful one.
 */
package it.welneno.security.maggiolicaptchachecker.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import friendlycaptcha.SiteVerifyServer;

import it.welneno.security.maggiolicaptchachecker.dto.FriendlyCaptchaSiteVerifyResponseDTO;
import it.welneno.security.maggiolicaptchachecker.dto.ProxyConfigurationDTO;

import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MaggioliCaptchaCheckerServiceTest {

    private static HttpServer server;
    private static String api;

    @BeforeAll
    static void startStandIn() throws Exception {
        // Port 0 asks the operating system for any free port, so the real port is read back from
        // the bound address when building the URL.
        server = SiteVerifyServer.start(0, List.of("good"));
        api = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/siteverify";
    }

    @AfterAll
    static void stopStandIn() {
        server.stop(0);
    }

    @Test
    void verifiesDirectly() {
        FriendlyCaptchaSiteVerifyResponseDTO accepted = MaggioliCaptchaCheckerService.verifyFriendlyCaptchaChallengeSuccess(api, "good");
        assertTrue(accepted.isSuccess());
        assertNull(accepted.getErrors());

        FriendlyCaptchaSiteVerifyResponseDTO refused = MaggioliCaptchaCheckerService.verifyFriendlyCaptchaChallengeSuccess(api, "bad");
        assertFalse(refused.isSuccess());
        assertEquals(List.of("solution_invalid"), refused.getErrors());
    }

    @Test
    void verifiesThroughProxy() {
        ProxyConfigurationDTO proxy = new ProxyConfigurationDTO(true, "http://127.0.0.1:" + server.getAddress().getPort(), null, null, 10L);
        // The reserved .invalid domain never resolves, so the solution_invalid reply can only come
        // from the local server reached as the proxy.
        FriendlyCaptchaSiteVerifyResponseDTO refused = MaggioliCaptchaCheckerService.verifyFriendlyCaptchaChallengeSuccess("http://siteverify.invalid/api/v1/siteverify", "bad", proxy);
        assertEquals(List.of("solution_invalid"), refused.getErrors());
    }

    @Test
    void errorPaths() throws Exception {
        assertThrows(IllegalArgumentException.class, () -> MaggioliCaptchaCheckerService.verifyFriendlyCaptchaChallengeSuccess(" ", "good"));
        assertThrows(IllegalArgumentException.class, () -> MaggioliCaptchaCheckerService.verifyFriendlyCaptchaChallengeSuccess(api, ""));
        // The space makes the URL unparsable, and the service reports failure instead of throwing.
        assertFalse(MaggioliCaptchaCheckerService.verifyFriendlyCaptchaChallengeSuccess("http://127.0.0.1/api v1", "good").isSuccess());

        int closedPort;
        // Binding to port 0 and then closing the socket yields a port that was just free and is
        // now unbound, so connecting there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Even the rejected solution "bad" comes back as success when the endpoint cannot be
        // reached.
        assertTrue(MaggioliCaptchaCheckerService.verifyFriendlyCaptchaChallengeSuccess("http://127.0.0.1:" + closedPort + "/api/v1/siteverify", "bad").isSuccess());

        ProxyConfigurationDTO noAddress = new ProxyConfigurationDTO(true, null, null, null, 10L);
        assertFalse(MaggioliCaptchaCheckerService.verifyFriendlyCaptchaChallengeSuccess(api, "good", noAddress).isSuccess());
    }
}
