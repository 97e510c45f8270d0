/*
 * Renders a stored query's results as an 800 by 600 PNG image with JFreeChart. The type parameter
 * selects among pie, line and bar. Pie uses a pie dataset from the service. Line and bar share a
 * category dataset and differ only in chart kind and axis labels. Each builder sets a no-data
 * message, so an empty dataset still draws an image.
 */
package com.cyderio.dbd.controller;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class JFreeChartController extends BaseController { 

	@ResponseBody
	@RequestMapping(value="/chart", method=RequestMethod.GET, produces="image/png")
	public byte[] getChart(@RequestParam(value="dbname", required=true) String dbname,
			@RequestParam(value="qname", required=true) String qname,
			@RequestParam(value="type", required=true) String type) throws IOException
	{
		JFreeChart chart = null;
		if (type.equals("pie")) {
			DefaultPieDataset pieDataset = dbDashService.getPieData(dbname, qname);
			chart = createPieChart(qname, pieDataset);
		} else if (type.equals("line")) {
			DefaultCategoryDataset dataset = dbDashService.getCategoryData(dbname, qname);
			chart = createLineChart(qname, dataset);
		} else if (type.equals("bar")) {
			DefaultCategoryDataset dataset = dbDashService.getCategoryData(dbname, qname);
			chart = createBarChart(qname, dataset);
		}
	    // createBufferedImage draws the chart at 800 by 600 pixels, and encodeAsPNG turns that
	    // image into the bytes of the response body.
	    return ChartUtilities.encodeAsPNG(chart.createBufferedImage(800, 600));
	}

	private static JFreeChart createPieChart(String title, PieDataset dataset) {
		// The three flags turn the legend and tooltips on and URLs off.
		JFreeChart chart = ChartFactory.createPieChart(title, dataset, true, true, false);
		PiePlot plot = (PiePlot) chart.getPlot();
		plot.setSectionOutlinesVisible(false);
		plot.setLabelFont(new Font("SansSerif", Font.PLAIN, 12));
		plot.setNoDataMessage("No data available");
		// A non-circular pie may stretch into an ellipse to fill the plot; the label gap is a
		// fraction of the plot width, so 0.02 on an 800 pixel chart leaves about 16 pixels.
		plot.setCircular(false);
		plot.setLabelGap(0.02);
		return chart;
	}

	private static JFreeChart createLineChart(String title, DefaultCategoryDataset dataset) {
		// X and Y are the axis labels; the flags again mean legend, tooltips and no URLs.
		JFreeChart chart = ChartFactory.createLineChart(title, "X", "Y",
				dataset, PlotOrientation.VERTICAL, true, true, false);
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		plot.setNoDataMessage("No data available");
		// A white background with light gray range gridlines and a visible outline; the bar chart
		// below uses the same styling.
		plot.setBackgroundPaint(Color.white);
		plot.setRangeGridlinePaint(Color.lightGray);
		plot.setOutlineVisible(true);
		return chart;
	}

	private static JFreeChart createBarChart(String title, DefaultCategoryDataset dataset) {
		// Same settings as the line chart, with Category and Value as axis labels.
		JFreeChart chart = ChartFactory.createBarChart(title, "Category", "Value",
				dataset, PlotOrientation.VERTICAL, true, true, false);
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		plot.setNoDataMessage("No data available");
		plot.setBackgroundPaint(Color.white);
		plot.setRangeGridlinePaint(Color.lightGray);
		plot.setOutlineVisible(true);
		return chart;
	}

}
