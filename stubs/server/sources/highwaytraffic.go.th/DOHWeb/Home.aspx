<html>
<head><title>Highway cameras (made up)</title></head>
<body>
<div id="map"></div>
<script type="text/javascript">
//<![CDATA[init();
CreateCustomDiv(13.7563,100.5018,'1204',0);
CreateCustomDiv(13.8620,100.6125,'2317',0);
CreateCustomDiv(14.3532,100.5689,'3105',0);
//]]>
</script>
</body>
</html>
