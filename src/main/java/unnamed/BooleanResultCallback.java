package unnamed;

public class BooleanResultCallback
	extends DeviceEvent.Callback
{
	public final DeviceEvent host;

	public final boolean expectedResult;

	public BooleanResultCallback(DeviceEvent host, boolean expectedResult)
	{
		// Qualified super call: host becomes the enclosing instance of the inner Callback
		// superclass.
		host.super();
		this.host = host;
		this.expectedResult = expectedResult;
	}

	@Override
	public void onResponse(GattCommand input)
	{
		ResponsePack result = DeviceEvent.parseResult(host, input);

		// Completes with 1 when the feedback matches the expected value, 2 otherwise
		if (result == null)
		{
			host.finish(2);
			return;
		}

		Boolean feedback = result.getFeedback();

		// A null feedback counts as a mismatch; unboxing happens only after the null check.
		if (feedback != null && feedback == this.expectedResult)
		{
			host.finish(1);
			return;
		}

		host.finish(2);
	}
}
