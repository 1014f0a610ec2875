/*
 * Checks a captcha solution by POSTing it as JSON to a caller-given site-verify URL and mapping
 * the JSON reply to FriendlyCaptchaSiteVerifyResponseDTO. The two-argument form fixes a disabled
 * proxy and a 300-second timeout, then delegates to the three-argument form. That form validates
 * its inputs, builds the body, client and request through the BaseService helpers, and sends
 * synchronously. Caught failures do not propagate: a transport failure or interruption yields a
 * response built with true, any other caught failure one built with false.
 */
package it.welneno.security.maggiolicaptchachecker.services;

import com.fasterxml.jackson.core.JsonProcessingException;

import it.welneno.security.maggiolicaptchachecker.dto.FriendlyCaptchaSiteVerifyRequestDTO;
import it.welneno.security.maggiolicaptchachecker.dto.FriendlyCaptchaSiteVerifyResponseDTO;
import it.welneno.security.maggiolicaptchachecker.dto.ProxyConfigurationDTO;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public class MaggioliCaptchaCheckerService extends BaseService {

    public static FriendlyCaptchaSiteVerifyResponseDTO verifyFriendlyCaptchaChallengeSuccess(String friendlyCaptchaSiteVerifyApi, String friendlyCaptchaSolution) {

        if (log.isDebugEnabled())
            log.debug("Execution start {}::verifyFriendlyCaptchaChallengeSuccess", MaggioliCaptchaCheckerService.class.getSimpleName());

        final ProxyConfigurationDTO proxyConfigurationDTO = new ProxyConfigurationDTO();
        proxyConfigurationDTO.setEnableProxy(false);
        proxyConfigurationDTO.setConnectionTimeout(300L);
        return verifyFriendlyCaptchaChallengeSuccess(friendlyCaptchaSiteVerifyApi, friendlyCaptchaSolution, proxyConfigurationDTO);
    }

    public static FriendlyCaptchaSiteVerifyResponseDTO verifyFriendlyCaptchaChallengeSuccess(String friendlyCaptchaSiteVerifyApi, String friendlyCaptchaSolution, ProxyConfigurationDTO proxyConfigurationDTO) {

        if (log.isDebugEnabled())
            log.debug("Execution start {}::verifyFriendlyCaptchaChallengeSuccess", MaggioliCaptchaCheckerService.class.getSimpleName());

        // Blank or null inputs are rejected before the try block, so these
        // IllegalArgumentExceptions reach the caller instead of becoming a false result.
        if (StringUtils.isBlank(friendlyCaptchaSiteVerifyApi))
            throw new IllegalArgumentException("Site verify api null");

        if (StringUtils.isBlank(friendlyCaptchaSolution))
            throw new IllegalArgumentException("Solution null");

        String executionErrorMessage = null;

        try {
            URI uri = new URI(friendlyCaptchaSiteVerifyApi);

            // Only the solution is filled; secret and sitekey stay null, and a default
            // ObjectMapper still writes them as JSON nulls.
            FriendlyCaptchaSiteVerifyRequestDTO dto = new FriendlyCaptchaSiteVerifyRequestDTO(friendlyCaptchaSolution, null, null);
            String requestString = OBJECT_MAPPER.writeValueAsString(dto);

            HttpRequest.BodyPublisher httpBody = HttpRequest.BodyPublishers.ofString(requestString);

            HttpRequest httpRequest = HttpRequest.newBuilder().uri(uri).POST(httpBody)
                    .header("Content-Type", "application/json")
                    .timeout(getConnectionTimeout(proxyConfigurationDTO))
                    .build();

            HttpClient client = getHttpClientBuilder(proxyConfigurationDTO).build();
            HttpResponse<String> response = client.send(httpRequest, HttpResponse.BodyHandlers.ofString());

            // The body is parsed whatever the HTTP status; a body that does not map to the
            // response DTO throws JsonProcessingException, handled below.
            return OBJECT_MAPPER.readValue(response.body(), FriendlyCaptchaSiteVerifyResponseDTO.class);

        } catch (URISyntaxException e) {

            executionErrorMessage = "Errore di sintassi dell'url di verifica";
            log.error(executionErrorMessage, e);

        } catch (JsonProcessingException e) {

            // JsonProcessingException extends IOException, so this branch must stay before the
            // IOException one; it covers both writing the request and reading the reply, and both
            // end with false.
            executionErrorMessage = "Errore durante la serializzazione della richiesta";
            log.error(executionErrorMessage, e);

        } catch (IOException | InterruptedException e) {

            // Only transport failures and interruption of the blocking send return a response
            // built with true, so the caller can proceed when the service is unreachable.
            executionErrorMessage = "Errore durante l'invio della richiesta";
            log.error(executionErrorMessage, e);

            // Il servizio di CAPTCHA risulta non funzionante, sblocco il task
            return new FriendlyCaptchaSiteVerifyResponseDTO(true, null);

        } catch (Exception e) {

            // Anything else, such as IllegalArgumentException or NumberFormatException from proxy
            // parsing, lands here and falls through to the false response; executionErrorMessage
            // is only logged.
            executionErrorMessage = "Errore generico durante l'esecuzione della richiesta";
            log.error(executionErrorMessage, e);
        }

        // TODO :: decidere come gestire eventuali errori

        return new FriendlyCaptchaSiteVerifyResponseDTO(false, null);
    }
}
