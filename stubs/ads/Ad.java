// Stand-in for the ad service, which is not rebuilt here: it never loads an ad and touches no network.
package ads;

public class Ad {
	final String unitId;

	public Ad(String unitId) {
		this.unitId = unitId;
	}

	public void load() {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}

	public void destroy() {
	}
}
