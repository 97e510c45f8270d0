// Draws each element with data-chart as a Google chart, from the rows in data-rows or at data-url
// (first row the header).
var chartKinds = {pie: 'PieChart', bar: 'BarChart', column: 'ColumnChart', line: 'LineChart', table: 'Table'};
google.charts.load('current', {packages: ['corechart', 'table']});
google.charts.setOnLoadCallback(function () {
	document.querySelectorAll('[data-chart]').forEach(function (el) {
		var draw = function (rows) {
			var chart = new google.visualization[chartKinds[el.dataset.chart]](el);
			chart.draw(google.visualization.arrayToDataTable(rows), {title: el.dataset.title, height: 500});
		};
		if (el.dataset.url) {
			fetch(el.dataset.url, {credentials: 'same-origin'}).then(function (r) { return r.json(); }).then(draw);
		} else {
			draw(JSON.parse(el.dataset.rows));
		}
	});
});
