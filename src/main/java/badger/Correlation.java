/*
 * Pearson, Spearman and Kendall correlations of two series, each computed by a new Apache Commons
 * Math object. The tests expect -1 for a reversed series, and rank agreement for a series that
 * rises non-linearly.
 */
package badger;

import org.apache.commons.math3.stat.correlation.KendallsCorrelation;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;
import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;

/**
 * Correlations of two equally long series.
 */
public class Correlation {

	public static double getPearsonCorrelation(double[] x, double[] y) {
		return new PearsonsCorrelation().correlation(x, y);
	}

	public static double getSpearmanCorrelation(double[] x, double[] y) {
		return new SpearmansCorrelation().correlation(x, y);
	}

	public static double getKendallCorrelation(double[] x, double[] y) {
		return new KendallsCorrelation().correlation(x, y);
	}
}
