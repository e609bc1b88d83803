<%-- Stand-in platform server's page: the tags as a user writes them. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.allavan.com/taglib" prefix="eos" %>
<% request.setAttribute("layout", java.util.Collections.singletonMap("treeWidth", "300px")); %>
<html>
<body>
<eos:tree id="orgTree" hasCheckBox="true" checkBoxType="associated" width="@layout/treeWidth" height="200px"/>
<eos:popMenu id="orgMenu">
	<eos:popMenuItem name="Open" icon="open.gif" onClickFunc="openOrg">
		<eos:param name="mode" value="view"/>
		<eos:param name="target" value="_blank"/>
	</eos:popMenuItem>
	<eos:popMenuItem name="More">
		<eos:popMenuItem name="Refresh" onRefreshFunc="refreshOrg"/>
	</eos:popMenuItem>
</eos:popMenu>
</body>
</html>
