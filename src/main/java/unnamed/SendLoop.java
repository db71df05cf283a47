/*
 * Runs a session's send loop: it polls the connection's command queue every 100 ms, masks each
 * command's bytes with the connection's current key and writes them out. After a successful write
 * it notifies the session state. The shared connection counts live send loops and flags one as
 * running, and the loop ends only when its stopped flag is set.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class SendLoop
	implements Runnable
{
	public final RdtConnection.SessionThread owner;

	public SendLoop(RdtConnection.SessionThread instance)
	{
		owner = instance;
	}

	@Override
	public void run()
	{
		owner.connection.sendThreadCount++;

		if (owner.connection.sendThreadCount != 1)
		{
			Logger2.warn(owner.connection.uid
				+ " startSendThread [" + owner.connection.sendThreadCount + "]");
		}

		owner.connection.cmdPending = true;

		while (!owner.connection.stopped)
		{
			if (owner.connection.cmdQueue.size() == 0)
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
				String cmd = owner.connection.cmdQueue.take();

				owner.connection.recvCount++;

				String str = new JSONObject(cmd).get("CMD").toString();

				byte[] bytes = cmd.getBytes();

				owner.connection.xorWithKey(bytes, owner.connection.mac);

				if (owner.writeData(bytes))
				{
					if ("PIN".equals(str))
					{
						// After a PIN command is written successfully, the key becomes
						// lastCommandBytes, so every later command is masked with that value.
						owner.connection.mac = owner.connection.lastCommandBytes;
					}

					if (owner.connection.sessionState != null)
					{
						owner.connection.sessionState.onCommandSent(cmd);
					}
				}
			}
			catch (InterruptedException | JSONException e)
			{
				continue;
			}
		}

		Logger2.flush();
		owner.connection.cmdPending = false;
		owner.connection.sendThreadCount--;
		Logger2.info(" stopSendThread [" + owner.connection.sendThreadCount + "]");
	}
}
