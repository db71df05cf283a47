/*
 * Response with nullable Integer fields authority, max_usage and usage, which Gson fills from
 * those JSON names and plain getters return.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class UsageQuota
	extends BaseResponse
{
	@SerializedName("authority")
	public Integer authority;

	@SerializedName("max_usage")
	public Integer maxUsage;

	@SerializedName("usage")
	public Integer usage;

	public Integer getAuthority()
	{
		return authority;
	}

	public Integer getMaxUsage()
	{
		return maxUsage;
	}

	public Integer getUsage()
	{
		return usage;
	}
}
