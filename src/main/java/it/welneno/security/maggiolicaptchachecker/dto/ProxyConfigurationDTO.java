/*
 * Proxy and timeout settings read by BaseService; the proxy addresses are consulted only when
 * enableProxy is true, and a null connectionTimeout means five minutes.
 */
package it.welneno.security.maggiolicaptchachecker.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ProxyConfigurationDTO {

    private boolean enableProxy;
    private String httpProxy;
    private String noProxy;
    private String httpsProxy;
    private Long connectionTimeout;//[s]
}
