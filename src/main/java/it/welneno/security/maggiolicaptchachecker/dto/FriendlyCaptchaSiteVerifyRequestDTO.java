/*
 * Request body for a captcha site-verify call; Jackson writes siteKey under the JSON name
 * "sitekey", while solution and secret keep their field names.
 */
package it.welneno.security.maggiolicaptchachecker.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class FriendlyCaptchaSiteVerifyRequestDTO {

    private String solution;
    private String secret;

    @JsonProperty("sitekey")
    private String siteKey;

}
