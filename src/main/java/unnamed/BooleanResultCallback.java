package unnamed;

public class BooleanResultCallback
	extends DeviceEvent.Handler
{
	public final DeviceRequest host;

	public final boolean expectedResult;

	public BooleanResultCallback(DeviceRequest host, boolean expectedResult)
	{
		// Qualified super call: host becomes the enclosing instance of the inner Handler
		// superclass.
		host.super();
		this.host = host;
		this.expectedResult = expectedResult;
	}

	@Override
	public void handle(ResultPayload input)
	{
		ResultData result = DeviceRequest.parseResult(host, input);

		// Completes with 1 when the feedback matches the expected value, 2 otherwise
		if (result == null)
		{
			host.complete(2);
			return;
		}

		Boolean feedback = result.getFeedback();

		// A null feedback counts as a mismatch; unboxing happens only after the null check.
		if (feedback != null && feedback == this.expectedResult)
		{
			host.complete(1);
			return;
		}

		host.complete(2);
	}
}
