/*
 * Stand-in for the native handwriting recognizer libfahwrj.so (outside code that can't be had).
 * A plain template matcher: it knows a few characters (Han 一 二 三 十 口 人 八 大 上 土 工, some kana
 * and Hangul letters, digits, Latin letters and symbols) as stroke polylines, and ranks those of the
 * same stroke count by how close the written strokes lie to them once both are scaled into a unit
 * box, and by how near their aspects are. The character-set flag of HandwritePopupMenuContainer
 * picks which ones may answer.
 */
package fineart.hwr;

import java.util.ArrayList;

public class hwr {

	/** The character sets of the flag (HandwritePopupMenuContainer). */
	private static final int TC = 0x0003, SC = 0x0200, JA = 0x0500, KO = 0x4800, HK = 0x1000;
	private static final int DIGIT = 0x0010, ENGLISH = 0x0020, SYMBOL = 0x0040;
	private static final int HAN = TC | SC | JA | HK;

	/** Points each stroke is resampled to. */
	private static final int SAMPLES = 16;
	/** Mean distance in the unit box above which a character does not answer. */
	private static final double REJECT = 0.2;
	/** Weight of the difference in aspect (log of the ratio) added to the distance. */
	private static final double ASPECT_WEIGHT = 0.04;
	/** A box whose shorter side is below this share of the longer is a line and keeps its aspect. */
	private static final double THIN = 0.3;
	/** Most candidates answered. */
	private static final int MAX_CANDIDATES = 10;

	private static ArrayList<Template> sTemplates = null;

	/** Strokes resampled into the unit box, and the height to width ratio they had. */
	private static class Shape {
		double[][][] strokes;
		double aspect;
	}

	private static final class Template extends Shape {
		char code;
		int sets;
	}

	/** Builds the templates once; later calls do nothing. */
	public static synchronized short initialize() {
		if (sTemplates != null) {
			return 0;
		}
		ArrayList<Template> t = new ArrayList<Template>();
		double[] h = { 0, 50, 100, 50 }, v = { 50, 0, 50, 100 };
		add(t, '一', HAN, h);
		add(t, '二', HAN, new double[] { 20, 20, 80, 20 }, new double[] { 0, 80, 100, 80 });
		add(t, '三', HAN, new double[] { 15, 0, 85, 0 }, new double[] { 25, 45, 75, 45 }, new double[] { 0, 100, 100, 100 });
		add(t, '十', HAN, h, v);
		add(t, '口', HAN, new double[] { 0, 0, 0, 100 }, new double[] { 0, 0, 100, 0, 100, 100 }, new double[] { 0, 100, 100, 100 });
		add(t, '人', HAN, new double[] { 50, 0, 40, 50, 0, 100 }, new double[] { 45, 40, 100, 100 });
		add(t, '八', HAN, new double[] { 35, 10, 30, 60, 0, 100 }, new double[] { 60, 0, 70, 60, 100, 100 });
		add(t, '大', HAN, new double[] { 0, 35, 100, 35 }, new double[] { 50, 0, 40, 65, 0, 100 }, new double[] { 50, 50, 100, 100 });
		add(t, '上', HAN, new double[] { 45, 0, 45, 100 }, new double[] { 45, 50, 85, 50 }, new double[] { 0, 100, 100, 100 });
		add(t, '土', HAN, new double[] { 15, 35, 85, 35 }, new double[] { 50, 0, 50, 100 }, new double[] { 0, 100, 100, 100 });
		add(t, '工', HAN, new double[] { 10, 0, 90, 0 }, new double[] { 50, 0, 50, 100 }, new double[] { 0, 100, 100, 100 });
		add(t, 'ー', JA, h);
		add(t, 'く', JA, new double[] { 70, 0, 15, 50, 70, 100 });
		add(t, 'し', JA, new double[] { 25, 0, 25, 75, 45, 100, 80, 85 });
		add(t, 'へ', JA, new double[] { 0, 60, 30, 25, 100, 90 });
		add(t, 'ノ', JA, new double[] { 80, 0, 65, 55, 10, 100 });
		add(t, 'こ', JA, new double[] { 15, 10, 85, 10, 75, 25 }, new double[] { 10, 75, 30, 95, 90, 95 });
		add(t, 'ㅡ', KO, h);
		add(t, 'ㅣ', KO, v);
		add(t, 'ㄱ', KO, new double[] { 0, 0, 90, 0, 80, 100 });
		add(t, 'ㄴ', KO, new double[] { 0, 0, 0, 100, 100, 100 });
		add(t, 'ㅇ', KO, ellipse(50, 50, 50, 50));
		add(t, 'ㅅ', KO, new double[] { 50, 0, 30, 60, 0, 100 }, new double[] { 45, 45, 100, 100 });
		add(t, 'ㅏ', KO, new double[] { 30, 0, 30, 100 }, new double[] { 30, 50, 70, 50 });
		add(t, 'ㅗ', KO, new double[] { 50, 0, 50, 60 }, new double[] { 0, 60, 100, 60 });
		add(t, 'ㅜ', KO, new double[] { 0, 40, 100, 40 }, new double[] { 50, 40, 50, 100 });
		add(t, '0', DIGIT, ellipse(50, 50, 30, 50));
		add(t, '1', DIGIT, v);
		add(t, '2', DIGIT, new double[] { 20, 25, 30, 8, 50, 0, 70, 8, 80, 25, 75, 45, 20, 100, 80, 100 });
		add(t, '3', DIGIT, new double[] { 20, 10, 50, 0, 75, 10, 75, 35, 45, 50, 75, 65, 75, 90, 50, 100, 20, 90 });
		add(t, '4', DIGIT, new double[] { 60, 0, 10, 70, 90, 70 }, new double[] { 65, 30, 65, 100 });
		add(t, '6', DIGIT, new double[] { 70, 0, 40, 20, 25, 60, 30, 90, 50, 100, 70, 90, 75, 70, 55, 55, 30, 65 });
		add(t, '7', DIGIT, new double[] { 10, 0, 90, 0, 40, 100 });
		add(t, '9', DIGIT, new double[] { 75, 20, 55, 0, 30, 10, 30, 40, 55, 45, 75, 20, 75, 100 });
		add(t, 'l', ENGLISH, v);
		add(t, 'o', ENGLISH, ellipse(50, 50, 50, 50));
		add(t, 'c', ENGLISH, new double[] { 85, 15, 50, 0, 15, 20, 5, 50, 15, 80, 50, 100, 85, 85 });
		add(t, 'L', ENGLISH, new double[] { 10, 0, 10, 100, 70, 100 });
		add(t, 'v', ENGLISH, new double[] { 0, 0, 50, 100, 100, 0 });
		add(t, 'z', ENGLISH, new double[] { 0, 0, 100, 0, 0, 100, 100, 100 });
		add(t, 'x', ENGLISH, new double[] { 0, 0, 100, 100 }, new double[] { 100, 0, 0, 100 });
		add(t, '-', SYMBOL, h);
		add(t, '/', SYMBOL, new double[] { 100, 0, 0, 100 });
		add(t, '\\', SYMBOL, new double[] { 0, 0, 100, 100 });
		sTemplates = t;
		return 0;
	}

	/**
	 * strokes: [0] the stroke count, then per stroke its point count and that many x,y pairs.
	 * result: the candidates, best first, at odd indices, ended by 0. Returns 0, or -1 for strokes
	 * that run past the buffer or hold an empty stroke.
	 */
	public static short recognize(char flag, char[] strokes, char[] result) {
		initialize();
		int count = strokes[0];
		double[][][] written = new double[count][][];
		int pos = 1;
		for (int s = 0; s < count; s++) {
			if (pos >= strokes.length || strokes[pos] == 0 || pos + 2 * strokes[pos] >= strokes.length) {
				return -1;
			}
			int n = strokes[pos++];
			written[s] = new double[n][];
			for (int p = 0; p < n; p++, pos += 2) {
				written[s][p] = new double[] { strokes[pos], strokes[pos + 1] };
			}
		}
		Shape input = normalize(written);
		ArrayList<Template> ranked = new ArrayList<Template>();
		ArrayList<Double> scores = new ArrayList<Double>();
		for (Template t : sTemplates) {
			if ((flag & t.sets) == 0 || t.strokes.length != count) {
				continue;
			}
			double score = distance(input.strokes, t.strokes) + ASPECT_WEIGHT * Math.abs(Math.log(input.aspect / t.aspect));
			if (score > REJECT) {
				continue;
			}
			int at = 0;
			while (at < scores.size() && scores.get(at) <= score) {
				at++;
			}
			scores.add(at, score);
			ranked.add(at, t);
		}
		int i = 1;
		for (int c = 0; c < ranked.size() && c < MAX_CANDIDATES && i + 2 < result.length; c++, i += 2) {
			result[i] = ranked.get(c).code;
		}
		result[i] = 0;
		return 0;
	}

	/** Mean distance of matching points; each stroke may be written either way round. */
	private static double distance(double[][][] input, double[][][] template) {
		double sum = 0;
		for (int s = 0; s < input.length; s++) {
			double forward = 0, backward = 0;
			for (int p = 0; p < SAMPLES; p++) {
				forward += Math.hypot(input[s][p][0] - template[s][p][0], input[s][p][1] - template[s][p][1]);
				backward += Math.hypot(input[s][p][0] - template[s][SAMPLES - 1 - p][0],
						input[s][p][1] - template[s][SAMPLES - 1 - p][1]);
			}
			sum += Math.min(forward, backward);
		}
		return sum / (input.length * SAMPLES);
	}

	private static void add(ArrayList<Template> list, char code, int sets, double[]... polylines) {
		double[][][] strokes = new double[polylines.length][][];
		for (int s = 0; s < polylines.length; s++) {
			strokes[s] = new double[polylines[s].length / 2][];
			for (int p = 0; p < strokes[s].length; p++) {
				strokes[s][p] = new double[] { polylines[s][2 * p], polylines[s][2 * p + 1] };
			}
		}
		Shape shape = normalize(strokes);
		Template t = new Template();
		t.code = code;
		t.sets = sets;
		t.strokes = shape.strokes;
		t.aspect = shape.aspect;
		list.add(t);
	}

	/** A closed ellipse from its top, going left (anticlockwise on screen). */
	private static double[] ellipse(double cx, double cy, double rx, double ry) {
		double[] xy = new double[2 * 25];
		for (int i = 0; i < 25; i++) {
			double a = 2 * Math.PI * i / 24;
			xy[2 * i] = cx - rx * Math.sin(a);
			xy[2 * i + 1] = cy - ry * Math.cos(a);
		}
		return xy;
	}

	/**
	 * Centres the character's bounding box on 0,0 and scales it to the unit box (a thin one, a
	 * line, keeps its aspect); then resamples each stroke to SAMPLES points evenly spaced along
	 * its length.
	 */
	private static Shape normalize(double[][][] strokes) {
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (double[][] stroke : strokes) {
			for (double[] p : stroke) {
				minX = Math.min(minX, p[0]);
				maxX = Math.max(maxX, p[0]);
				minY = Math.min(minY, p[1]);
				maxY = Math.max(maxY, p[1]);
			}
		}
		double w = maxX - minX, h = maxY - minY, side = Math.max(1, Math.max(w, h));
		double scaleX = Math.min(w, h) < THIN * side ? side : Math.max(1, w);
		double scaleY = Math.min(w, h) < THIN * side ? side : Math.max(1, h);
		double cx = (minX + maxX) / 2, cy = (minY + maxY) / 2;
		Shape shape = new Shape();
		shape.aspect = (h + 0.05 * side) / (w + 0.05 * side);
		double[][][] out = shape.strokes = new double[strokes.length][][];
		for (int s = 0; s < strokes.length; s++) {
			double[][] pts = strokes[s];
			double[] along = new double[pts.length];
			for (int p = 1; p < pts.length; p++) {
				along[p] = along[p - 1] + Math.hypot(pts[p][0] - pts[p - 1][0], pts[p][1] - pts[p - 1][1]);
			}
			out[s] = new double[SAMPLES][];
			int seg = 0;
			for (int k = 0; k < SAMPLES; k++) {
				double target = along[pts.length - 1] * k / (SAMPLES - 1);
				while (seg < pts.length - 2 && along[seg + 1] < target) {
					seg++;
				}
				double x = pts[seg][0], y = pts[seg][1];
				if (seg + 1 < pts.length && along[seg + 1] > along[seg]) {
					double f = (target - along[seg]) / (along[seg + 1] - along[seg]);
					x += f * (pts[seg + 1][0] - x);
					y += f * (pts[seg + 1][1] - y);
				}
				out[s][k] = new double[] { (x - cx) / scaleX, (y - cy) / scaleY };
			}
		}
		return shape;
	}
}
