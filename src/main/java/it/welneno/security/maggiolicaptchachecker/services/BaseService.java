/*
 * Builds java.net.http clients from a ProxyConfigurationDTO and shares one ObjectMapper with
 * subclasses. getHttpClientBuilder sets the connect timeout from getConnectionTimeout and adds a
 * ProxySelector from loadProxy only when the proxy is enabled. The no-argument form passes a
 * disabled-proxy configuration, so it gets a five-minute timeout and no proxy. The builder is
 * returned unbuilt so callers can add settings before build().
 */
package it.welneno.security.maggiolicaptchachecker.services;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.welneno.security.maggiolicaptchachecker.dto.ProxyConfigurationDTO;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.http.HttpClient;
import java.time.Duration;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
abstract class BaseService {

    protected static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    protected static HttpClient.Builder getHttpClientBuilder() {

        final ProxyConfigurationDTO proxyConfigurationDTO = new ProxyConfigurationDTO();
        proxyConfigurationDTO.setEnableProxy(false);

        return getHttpClientBuilder(proxyConfigurationDTO);
    }

    protected static HttpClient.Builder getHttpClientBuilder(ProxyConfigurationDTO proxyConfigurationDTO) {

        HttpClient.Builder clientBuilder = HttpClient.newBuilder();
        clientBuilder = clientBuilder.connectTimeout(getConnectionTimeout(proxyConfigurationDTO));

        if (proxyConfigurationDTO.isEnableProxy()) {
            clientBuilder = clientBuilder.proxy(loadProxy(proxyConfigurationDTO));
        }

        return clientBuilder;
    }

    protected static ProxySelector loadProxy(ProxyConfigurationDTO proxyConfigurationDTO) {

        if (proxyConfigurationDTO.isEnableProxy()) {

            // The HTTPS proxy wins when both are set; the HTTP one is only the fallback.
            String proxy = StringUtils.isNotBlank(proxyConfigurationDTO.getHttpsProxy()) ? proxyConfigurationDTO.getHttpsProxy() : proxyConfigurationDTO.getHttpProxy();

            if (StringUtils.isBlank(proxy)) {
                String msg = "Proxy non definito";
                log.error(msg);
                throw new IllegalArgumentException(msg);
            }

            log.info("Loading proxy: {}", proxy);

            // Split "host:port" after stripping the scheme
            String proxyHost = "";
            int proxyPort = 0;

            if (StringUtils.isNotBlank(proxy)) {

                proxy = proxy.replace("http://", "");
                proxy = proxy.replace("https://", "");

                proxyHost = proxy.substring(0, proxy.lastIndexOf(":"));
                proxyPort = Integer.parseInt(proxy.substring(proxy.lastIndexOf(":") + 1));
            }

            return ProxySelector.of(new InetSocketAddress(proxyHost, proxyPort));
        }

        // Reached only when the proxy is disabled; getHttpClientBuilder does not call this method
        // in that case, so this null does not reach HttpClient.Builder.proxy.
        return null;
    }

    protected static Duration getConnectionTimeout(ProxyConfigurationDTO proxyConfigurationDTO) {

        if (proxyConfigurationDTO.getConnectionTimeout() != null) {
            return Duration.ofSeconds(proxyConfigurationDTO.getConnectionTimeout());
        }

        return Duration.ofMinutes(5);
    }
}
