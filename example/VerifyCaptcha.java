/*
 * Command-line entry that sends an API address and a captcha solution to the checker service and
 * prints its result, routing the call through a proxy when a third argument is given.
 */
import it.welneno.security.maggiolicaptchachecker.dto.ProxyConfigurationDTO;
import it.welneno.security.maggiolicaptchachecker.services.MaggioliCaptchaCheckerService;

// Usage: VerifyCaptcha API SOLUTION [PROXY]
public class VerifyCaptcha {

    public static void main(String[] args) {

        if (args.length > 2) {
            System.out.println(MaggioliCaptchaCheckerService.verifyFriendlyCaptchaChallengeSuccess(args[0], args[1], new ProxyConfigurationDTO(true, args[2], null, null, 30L)));
        } else {
            System.out.println(MaggioliCaptchaCheckerService.verifyFriendlyCaptchaChallengeSuccess(args[0], args[1]));
        }
    }
}
