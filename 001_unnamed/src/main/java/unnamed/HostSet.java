/*
 * Collects hosts of type T alongside a root AppFolder, and records whether collection was stopped
 * and with what reason code. reset empties the hosts and the folder tree but leaves the stopped
 * flag and the reason untouched.
 */
package unnamed;

import java.util.ArrayList;

public class HostSet<T> {
	private ArrayList<T> hosts;
	private boolean stopped;
	private int reason;
	private AppFolder root;

	public HostSet() {
		this.stopped = false;
		this.reason = 0;
		this.hosts = new ArrayList<T>();
		this.root = new AppFolder("", null);
	}

	public void addHost(T host) {
		hosts.add(host);
	}

	public void reset() {
		if (hosts != null)
			hosts.clear();
		if (root != null)
			root.clear();
	}

	public int getReason() {
		return reason;
	}

	public boolean isStopped() {
		return stopped;
	}

	public ArrayList<T> getHosts() {
		return hosts;
	}

	public AppFolder getRoot() {
		return root;
	}

	public void stop(int reason) {
		this.stopped = true;
		this.reason = reason;
	}
}
