import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

// Folyamatjelző űrlap: a futó író szál lépteti az MP3Tools.progressForm-on át.
public class ProgressForm extends Form {
	/**
	 * A non-interactive gauge with maximum 1 and value 0 until setMaximum runs.
	 */
	Gauge gauge = new Gauge(null, false, 1, 0);

	public ProgressForm(int maximum) {
		super("Folyamatban...");
		append(gauge);
		setMaximum(maximum);
	}

	// A Gauge csak pozitív maximumot fogad: egy üres tartomány maximuma 1
	void setMaximum(long maximum) {
		gauge.setMaxValue((int) Math.max(maximum, 1));
	}
}
