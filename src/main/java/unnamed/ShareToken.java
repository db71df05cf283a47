/*
 * Plain holder for a share token with its url, summary and title.
 */
package unnamed;

public final class ShareToken
{
	public String token;

	public String url;

	public String summary;

	public String title;
}
