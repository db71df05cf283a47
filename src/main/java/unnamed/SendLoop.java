package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drains the command queue until the connection stops, masking each command with the current key
 * before writing.
 */
public class SendLoop
	implements Runnable
{
	public final CommandConnection.SessionThread owner;

	public SendLoop(CommandConnection.SessionThread instance)
	{
		owner = instance;
	}

	@Override
	public void run()
	{
		CommandConnection.incrementSendThreadCount(owner.connection);

		// A second concurrent send thread is only logged, not prevented.
		if (CommandConnection.getSendThreadCount(owner.connection) != 1)
		{
			Logger2.warn(owner.connection.name
				+ " startSendThread [" + CommandConnection.getSendThreadCount(owner.connection) + "]");
		}

		CommandConnection.setCmdPending(owner.connection, true);

		while (!CommandConnection.isStopped(owner.connection))
		{
			// Polls every 100 ms instead of blocking in take(), so a stop request is noticed while
			// idle.
			if (CommandConnection.getCmdQueue(owner.connection).size() == 0)
			{
				try
				{
					Thread.sleep(100L);
					continue;
				}
				catch (InterruptedException e)
				{
				}
			}

			try
			{
				String cmd = (String) CommandConnection.getCmdQueue(owner.connection).take();

				CommandConnection.incrementRecvCount(owner.connection);

				// Invalid JSON or a missing CMD key throws JSONException; the command is already
				// taken, so it is dropped.
				String str = new JSONObject(cmd).get("CMD").toString();

				byte[] bytes = cmd.getBytes();

				CommandConnection.applyXorKey(owner.connection, bytes, CommandConnection.getMacAddress(owner.connection));

				if (owner.writeData(bytes))
				{
					// After a PIN is written, later commands are masked with the last command
					// bytes.
					if ("PIN".equals(str))
					{
						CommandConnection.setMacAddress(owner.connection, CommandConnection.getLastCommandBytes(owner.connection));
					}

					if (owner.connection.sendListener != null)
					{
						owner.connection.sendListener.onSent(cmd);
					}
				}
			}
			catch (InterruptedException | JSONException e)
			{
				continue;
			}
		}

		Logger2.flush();
		CommandConnection.setCmdPending(owner.connection, false);
		CommandConnection.decrementSendThreadCount(owner.connection);
		Logger2.info(" stopSendThread [" + CommandConnection.getSendThreadCount(owner.connection) + "]");
	}
}
