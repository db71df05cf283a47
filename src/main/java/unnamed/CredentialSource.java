/*
 * Supplies the current access and refresh tokens as strings.
 */
package unnamed;

/**
 *
 * 凭证数据源
 */
public interface CredentialSource {


    String getAccessToken();

    String getRefreshToken();
}
