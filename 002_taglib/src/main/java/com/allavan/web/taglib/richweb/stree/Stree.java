/*
 * Renders a data tree as an HTML container plus a script block that builds a client-side STree
 * object. Tag attributes are resolved through XPath support, validated in init when the start tag
 * runs, and the tag body is then evaluated. While that happens the add methods collect node
 * XPaths, parent-child relations, per-entity display settings and checked-state rules into
 * collections that init creates afresh. At the end tag getTreeHTML turns those collections into
 * one script block per node type followed by the STree call sequence, and writes the result to the
 * page.
 */
package com.allavan.web.taglib.richweb.stree;

import com.allavan.web.taglib.basic.BaseTagSupport;
import com.allavan.web.taglib.util.ResponseUtil;
import com.allavan.web.taglib.util.XpathUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.jsp.JspException;

/**
 * tree标签类的实现
 * <p>
 *      <table width="60%" border="0" cellspacing="1" cellpadding="0">
 *      <tr>
 *      <td>属性名</td>
 *      <td>属性描述</td>
 *      <td>是否可用Xpath</td>
 *      <td>必选/可选</td>
 *      </tr>
 *      <tr>
 *      <td>id</td>
 *      <td>树的id</td>
 *      <td>否</td>
 *      <td>必选</td>
 *      </tr>
 *      <tr>
 *      <td>checkBoxType</td>
 *      <td>树的节点的CheckBox类型，有两种：associated、simple
 *      <li>
 *      associated表示该种类型的checkBox关联，其父节点选中，所有的子节点也会被选中，子节点全都选中或没选中，父节点状态也会改变
 *      <li>
 *      simple表示该checkBox类型的checkBox的状态改变，并不会影响和自已有关的其它checkBox的状态</td>
 *      <td>是</td>
 *      <td>可选，默认为simple</td>
 *      </tr>
 *      <tr>
 *      <td>hasRoot</td>
 *      <td>树是否具有根节点，hasRoot的取值为true/false</td>
 *      <td>是</td>
 *      <td>可选，默认为true</td>
 *      </tr>
 *      <tr>
 *      <td>hasCheckBox</td>
 *      <td>树是否具有CheckBox，hasCheckBox的取值为true/false</td>
 *      <td>是</td>
 *      <td>可选，默认为false</td>
 *      </tr>
 *      <tr>
 *      <td>width</td>
 *      <td>树的宽度</td>
 *      <td>是</td>
 *      <td>可选</td>
 *      </tr>
 *      <tr>
 *      <td>height</td>
 *      <td>树的高度</td>
 *      <td>是</td>
 *      <td>可选</td>
 *      </tr>
 *      </table>
 *      </p>
 */

public class Stree extends BaseTagSupport {

	/////////////////////////////////////////////////////////////////////////////
	//      fields   
	/////////////////////////////////////////////////////////////////////////////
	private String width = null;
	private String height = null;
	private String hasRoot = "true";
	private String hasCheckBox = "false";
	private String checkBoxType = "simple";
	/**
	 * The three lists and nodeXpaths exist only after init has run, so every add method must be
	 * called between doStartTag and doEndTag or it will find a null collection.
	 */
	private List/* <Relation> */relationList;
	private List/* <NodeInfo> */entityInfoList;
	private List/* <CheckedInfo> */checkedInfoList;
	/**
	 * Maps each node type name to a string that getEntity writes verbatim into that type's script
	 * block; the same keys also drive the addDataset calls.
	 */
	private Hashtable/* <String, String> */nodeXpaths;

	/////////////////////////////////////////////////////////////////////////////
	//      override parents' functions  
	/////////////////////////////////////////////////////////////////////////////
	public int doEndTag() throws JspException {

		// The tree markup is only produced here, after the body has run and filled the collections
		// through the add methods.
		ResponseUtil.write(pageContext, getTreeHTML());
		return super.doEndTag();
	}

	public int doStartTag() throws JspException {
		// Attributes must be resolved and validated before the body runs; EVAL_BODY_INCLUDE makes
		// the container evaluate the body next.
		init();
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Only the attribute fields go back to their defaults; the collections are left as they are
	 * because init replaces them on the next start tag.
	 */
	public void release() {
		width = null;
		height = null;
		hasRoot = "true";
		hasCheckBox = "false";
		checkBoxType = "simple";

		super.release();
	}

	/////////////////////////////////////////////////////////////////////////////
	//      setters & getters for fields
	/////////////////////////////////////////////////////////////////////////////

	public String getCheckBoxType() {
		return checkBoxType;
	}

	public void setCheckBoxType(String checkBoxType) {
		this.checkBoxType = checkBoxType;
	}

	/**
	 * Returns the attribute string rather than a boolean; after init it holds one of "true" or
	 * "false" in any letter case.
	 */
	public String isHasCheckBox() {
		return hasCheckBox;
	}

	public void setHasCheckBox(String hasCheckBox) {
		this.hasCheckBox = hasCheckBox;
	}

	public String isHasRoot() {
		return hasRoot;
	}

	public void setHasRoot(String hasRoot) {
		this.hasRoot = hasRoot;
	}

	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//      inner class 
	/////////////////////////////////////////////////////////////////////////////
	private class Relation {
		private String node;
		private String parentNode;
		private String field;
		private String parentField;

		/**
		 * Arguments arrive as node, parentNode, field, parentField; getRelation writes them to the
		 * script as node, field, parentNode, parentField.
		 */
		public Relation(String node, String parentNode, String field, String parentField) {
			this.node = node;
			this.parentNode = parentNode;
			this.field = field;
			this.parentField = parentField;
		}
	}

	private class CheckedInfo {
		private String node;
		private String checkedNode; // 选中的节点
		private String field;
		private String checkedField; // 选中节点对应的字段

		/**
		 * Arguments arrive as node, checkedNode, field, checkedField; getCheckedInfo writes them
		 * in the order node, field, checkedNode, checkedField.
		 */
		public CheckedInfo(String node, String checkedNode, String field, String checkedField) {
			this.node = node;
			this.checkedNode = checkedNode;
			this.field = field;
			this.checkedField = checkedField;
		}
	}

	/**
	 * Display and behaviour settings for one entity type; its ten fields become, in order, the ten
	 * arguments of one addEntityInfo call.
	 */
	private class NodeInfo {
		private String entityName;
		private String icon;
		private String iconType; //表示icon的类型，有folder和doc类型
		private String showField;
		private String onclick;
		private String refresh;
		private String oncheck;
		private String submitXpath;
		private String url;
		private String target;

		public NodeInfo(String entityName, String icon, String iconType, String showField, String onclick, String refresh, String oncheck, String submitXpath, String url, String target) {
			this.entityName = entityName;
			this.icon = icon;
			this.iconType = iconType;
			this.showField = showField;
			this.onclick = onclick;
			this.refresh = refresh;
			this.oncheck = oncheck;
			this.submitXpath = submitXpath;
			this.url = url;
			this.target = target;
		}
	}
	
	public void addNodeInfo(String entityName, String icon, String iconType, String showField, String onclick, String refresh, String oncheck, String submitXpath, String url, String target) {
		NodeInfo ni = new NodeInfo(entityName, icon, iconType, showField, onclick, refresh, oncheck, submitXpath, url, target);
		// Entries are kept in insertion order and written in that order; nothing removes
		// duplicates.
		entityInfoList.add(ni);
	}
	
	public void addCheckedInfo(String node, String checkedNode, String field, String checkedField) {
		CheckedInfo ci = new CheckedInfo(node, checkedNode, field, checkedField);
		checkedInfoList.add(ci);
	}
	
	public void addRelation(String node, String parentNode, String field, String parentField) {
		Relation rn = new Relation(node, parentNode, field, parentField);
		// Adding the same relation twice emits two identical addRelation calls.
		relationList.add(rn);
	}
	
	public void addNodeXpath(String node, String xpath) {
		// A repeated node name replaces the earlier XPath, so each node type gets only one data
		// block; as a Hashtable, it throws NullPointerException for a null key or value.
		nodeXpaths.put(node, xpath);
	}

	/**
	 * 生成树的html，脚本大致如下：
	 * <script> var tree=new STree($id("tree_container"), ...);
	 * with(tree){
	 * addDataset("ent1", $id("tree_ent1"));
	 * addRelation("ent1", "name", "", "");
	 * addRelation("ent2", "company", "ent1", "name");
	 * addEntityInfo("ent1","icon","iconType","showField","onclick","refresh","oncheck","submitXpath","url","target");
	 * addCheckedInfo("ent1","name","ent1","name_value");
	 * init(); } </script>
	 * 
     */
	
	private String getTreeHTML() {

		// For id "tree", width "200" and height "100", this produces a scrollable div with those
		// sizes around the span "tree_container", which the STree constructor later finds through
		// $id.
		StringBuilder sb = new StringBuilder("");
		sb.append("<div align=\"left\" style=\"overflow:auto;");
		if (width != null) {
			sb.append(";width:").append(width);
		}
		if (height != null) {
			sb.append(";height:").append(height);
		}
		sb.append("\">");
		// The span id is the tree id plus "_container", the same string passed to $id in the
		// constructor call below.
		sb.append("<span id=\"" + getId() + "_container\" ></span></div>\n");

		// 为每种节点类型输出一个id为<树id>_<节点类型>的script块，存放实体数据
		getEntity(sb);

		sb.append("<script>\n");
		sb.append("EOS.use('eos-stree',function(){");
		// The script variable is named after the tag id, so the id must also be a valid script
		// identifier.
		sb.append("var " + getId() + "=new STree($id(\"");
		sb.append(getId() + "_container\"),");
		// hasCheckBox and hasRoot are written without quotes as boolean literals, while
		// checkBoxType, width and height are quoted strings.
		sb.append(hasCheckBox + ",\"");
		sb.append(checkBoxType + "\",");
		sb.append(hasRoot + ",\"");
		sb.append(ResponseUtil.escapeScript(width) + "\",\"");
		sb.append(ResponseUtil.escapeScript(height) + "\");\n");
		sb.append("with(" + getId() + "){\n");

		// 设置树的主要参数              
		getDataset(sb); // 设置数据集
		// Datasets are added before relations, entity info and checked info, and init() is called
		// only after all four, so the client object is set up before it initialises.
		getRelation(sb); // 设置节点间的关系
		getNodeInfo(sb); // 设置节点信息
		getCheckedInfo(sb); // 设置节点的选中信息
		sb.append("init();\n");
		sb.append("}\n");
		sb.append("});");
		sb.append("</script>\n");

		return sb.toString();
	}

	private void getEntity(StringBuilder sb) {
		// Hashtable enumeration order is unspecified, but both this loop and getDataset key
		// everything by type name, so each block id still matches its addDataset reference.
		Enumeration nodeTypes = nodeXpaths.keys();
		while (nodeTypes.hasMoreElements()) {
			String type = (String) nodeTypes.nextElement();
			// Each block id is "<tree id>_<type>", for example "tree_ent1"; getDataset builds the
			// same string.
			sb.append("<script id=\"" + getId() + "_" + type + "\" type='text/xml'>\n");
			String xpath = (String) nodeXpaths.get(type);
			sb.append(getEntity(xpath));
			sb.append("</script>\n");
		}
	}
	
	private String getEntity(String xpath) {
		// Returns the stored string unchanged, so the block holds the XPath string itself, with no
		// evaluation.
		return xpath;
	}
	/**
	 * 设置关系
	 * <p>
	 * 格式例子：addRelation(node, field, parentNode, parentField);<br>
	 * 参数说明：<br>
	 * node : 表示该节点<br>
	 * field ： 表示该节点关联的字段<br>
	 * parentNode : 表示父节点<br>
	 * parentField ： 表示父节点关联的字段<br>
	 */
	private void getRelation(StringBuilder sb) {

		Relation rn = null;
		int length = relationList.size();
		for (int i = 0; i < length; i++) {
			rn = (Relation) relationList.get(i);
			sb.append("addRelation(");
			// Values go between double quotes without escaping; a null field is written as the
			// text null inside the quotes.
			sb.append("\"" + rn.node + "\",");
			sb.append("\"" + rn.field + "\",");
			sb.append("\"" + rn.parentNode + "\",");
			sb.append("\"" + rn.parentField + "\");\n");
		}
	}

	/**
	 * 设置数据集
	 * <p>
	 * 格式例子：addDataset(nodeName, $id("<树id>_<nodeName>"));<br>
	 * 参数说明：<br>
	 * nodeName : 表示该数据集的名称<br>
	 * $id("<树id>_<nodeName>") ： 表示存放该数据集数据的script块
	 */

	private void getDataset(StringBuilder sb) {
		// 遍历所有节点类型
		Enumeration nodeTypes = nodeXpaths.keys();
		while (nodeTypes.hasMoreElements()) {
			String type = (String) nodeTypes.nextElement();
			// Writes one addDataset per node type, pointing at the script block that getEntity
			// wrote for that type.
			sb.append("addDataset(\"" + type + "\",$id(\"" + getId() + "_" + type + "\"));\n");
		}
	}

	/**
	 * 设置实体的CheckBox的值
	 * <p>
	 * 格式例子：addCheckedInfo(node, field, checkedNode, checkedField);
	 * <br>
	 * 参数说明：<br>
	 * node：表示该节点<br>
	 * field ：表示节点关联的字段<br>
	 * checkedNode:表示选中的节点<br>
	 * checkedField ： 表示选中的节点对应的字段
	 */
	private void getCheckedInfo(StringBuilder sb) {
		CheckedInfo ci = null;
		int length = checkedInfoList.size();
		for (int i = 0; i < length; i++) {
			ci = (CheckedInfo) checkedInfoList.get(i);
			// Entries are written in insertion order, so the duplicate added in main produces two
			// identical calls.
			sb.append("addCheckedInfo(");
			sb.append("\"" + ci.node + "\",");
			sb.append("\"" + ci.field + "\",");
			sb.append("\"" + ci.checkedNode + "\",");
			sb.append("\"" + ci.checkedField + "\");\n");
		}
	}

	/**
	 * 设置节点的信息
	 * <p>
	 * 格式例子：addEntityInfo(nodeName, icon, iconType, showField,
	 * onclick, refresh, oncheck, submitXpath, url, target);<br>
	 * 参数说明：<br>
	 * nodeName : 该节点对应的数据集<br>
	 * icon ： 表示显示的图标<br>
	 * iconType ： 表示图标的类型<br>
	 * showField : 表示显示的字段<br>
	 * onclick : 表示单击时触发的事件<br>
	 * refresh : 表示是否需要进行刷新<br>
	 * oncheck : 表示勾选checkBox时触发的事件<br>
	 * submitXpath : 表示需要提交的Xpath<br>
	 * url : 表示节点的链接<br>
	 * target ：表示href目标页面
     */
	private void getNodeInfo(StringBuilder sb) {
		NodeInfo nf = null;
		int length = entityInfoList.size();
		for (int i = 0; i < length; i++) {
			nf = (NodeInfo) entityInfoList.get(i);
			// The arguments follow the NodeInfo field order; every value is quoted, so refresh and
			// similar flags reach the script as strings.
			sb.append("addEntityInfo(");
			sb.append("\"" + nf.entityName + "\",");
			sb.append("\"" + nf.icon + "\",");
			sb.append("\"" + nf.iconType + "\",");
			sb.append("\"" + nf.showField + "\",");
			sb.append("\"" + nf.onclick + "\",");
			sb.append("\"" + nf.refresh + "\",");
			sb.append("\"" + nf.oncheck + "\",");
			sb.append("\"" + nf.submitXpath + "\",");
			sb.append("\"" + nf.url + "\",");
			sb.append("\"" + nf.target + "\");\n");
		}
	}

	/**
	 * 计算并校验标签属性，初始化节点信息的容器
	 * 
	 * @throws JspException 属性取值不合法时
	 */
	private void init() throws JspException {
		initAttributes();
		// Each attribute is passed through XPath support against the root object before use, so a
		// literal value and an XPath expression are both accepted.
		width = XpathUtil.getStringByXpathSupport(getRootObj(), width);
		height = XpathUtil.getStringByXpathSupport(getRootObj(), height);

		// 确认树的CheckBox的类型
		checkBoxType = XpathUtil.getStringByXpathSupport(getRootObj(), checkBoxType);
		// compareToIgnoreCase returning 0 is a case-insensitive equality test, so "Associated"
		// passes and "tree" throws.
		if (!(checkBoxType.compareToIgnoreCase("simple") == 0 || checkBoxType.compareToIgnoreCase("associated") == 0))
			// 当checkBoxType的属性设置不合法时抛出异常   
			throw new JspException("The attribue checkBoxType:" + checkBoxType + " is invalid.");

		// 确认是否有根节点
		hasRoot = XpathUtil.getStringByXpathSupport(getRootObj(), hasRoot);
		if (!(hasRoot.equalsIgnoreCase("true") || hasRoot.equalsIgnoreCase("false"))) {
			// 当hasRoot的属性设置不合法时抛出异常
			throw new JspException("The attribue hasRoot:" + hasRoot + " is invalid.");
		}

		// 确认CheckBox是否存在 
		hasCheckBox = XpathUtil.getStringByXpathSupport(getRootObj(), hasCheckBox);
		if (!(hasCheckBox.equalsIgnoreCase("true") || hasCheckBox.equalsIgnoreCase("false"))) {
			// 当hasCheckBox的属性设置不合法时抛出异常
			throw new JspException("The attribue hasCheckBox:" + hasCheckBox + " is invalid.");
		}

		// Created only after all checks pass; an invalid attribute throws before any collection is
		// replaced.
		relationList = new ArrayList/* <Relation> */();
		checkedInfoList = new ArrayList/* <CheckedInfo> */();
		entityInfoList = new ArrayList/* <NodeInfo> */();
		nodeXpaths = new Hashtable/* <String, String> */();
	}
	
	public static void main(String[] args) {
		Stree tree = new Stree();
		try {
			// init runs before the add calls because it creates the collections they fill; no
			// output is rendered here.
			tree.init();
		} catch (JspException e) {
			e.printStackTrace();
		}
		tree.setId("tree");
		tree.setHasCheckBox("true");
		tree.setHasRoot("true");
		tree.setCheckBoxType("simple");
		tree.setHeight("100");
		tree.setWidth("200");
		tree.addRelation("node", "parentNode", "field", "parentField");
		tree.addRelation("node1", "parentNode1", "field1", "parentField1");
		tree.addRelation("node2", "parentNode2", "field2", "parentField2");
		tree.addCheckedInfo("node", "checkedNode", "field", "checkedField");
		tree.addCheckedInfo("node1", "checkedNode1", "field1", "checkedField1");
		tree.addCheckedInfo("node1", "checkedNode1", "field1", "checkedField1");
	}
}
