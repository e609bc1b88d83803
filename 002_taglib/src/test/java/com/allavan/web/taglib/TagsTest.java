package com.allavan.web.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.allavan.web.Constants;
import com.allavan.web.taglib.basic.ParamTag;
import com.allavan.web.taglib.richweb.stree.Stree;
import com.allavan.web.taglib.webcomp.popmenu.PopMenuItemTag;
import com.allavan.web.taglib.webcomp.popmenu.PopMenuTag;

import java.util.Collections;

import javax.servlet.jsp.JspException;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

public class TagsTest {

	private final MockPageContext page = new MockPageContext();

	private String output() throws Exception {
		page.getOut().flush();
		return ((MockHttpServletResponse) page.getResponse()).getContentAsString();
	}

	@Test
	public void treeMarkup() throws Exception {
		page.getRequest().setAttribute("layout", Collections.singletonMap("width", "300px"));
		Stree tree = new Stree();
		tree.setPageContext(page);
		tree.setId("org");
		tree.setWidth("@layout/width");
		tree.setHasCheckBox("true");
		tree.setCheckBoxType("associated");
		tree.doStartTag();
		tree.addNodeXpath("dept", "<dept/>");
		tree.addRelation("dept", "", "id", "");
		tree.doEndTag();
		String html = output();
		assertTrue(html.startsWith("<div align=\"left\" style=\"overflow:auto;;width:300px\"><span id=\"org_container\" ></span></div>\n"
				+ "<script id=\"org_dept\" type='text/xml'>\n<dept/></script>\n"));
		assertTrue(html.contains("var org=new STree($id(\"org_container\"),true,\"associated\",true,\"300px\",\"null\");\n"
				+ "with(org){\naddDataset(\"dept\",$id(\"org_dept\"));\naddRelation(\"dept\",\"id\",\"\",\"\");\ninit();\n}"));

		tree.setCheckBoxType("checked");
		try {
			tree.doStartTag();
			fail();
		} catch (JspException e) {
			assertTrue(e.getMessage().contains("checked"));
		}
		Stree.main(new String[0]);
	}

	@Test
	public void popMenuItems() throws Exception {
		PopMenuTag menu = new PopMenuTag();
		menu.setPageContext(page);
		menu.setId("menu");
		menu.doStartTag();
		PopMenuItemTag item = new PopMenuItemTag();
		item.setPageContext(page);
		item.setParent(menu);
		item.setName("Open");
		item.doStartTag();
		ParamTag param = new ParamTag();
		param.setParent(item);
		param.setName("mode");
		param.setValue("view");
		param.doStartTag();
		PopMenuItemTag sub = new PopMenuItemTag();
		sub.setPageContext(page);
		sub.setParent(item);
		sub.setName("Refresh");
		sub.doStartTag();
		sub.doEndTag();
		item.doEndTag();
		//池中的同一个标签再用一次，名称和参数取自请求数据
		page.getRequest().setAttribute("menu", Collections.singletonMap("name", "Say \"hi\"</script>"));
		item.setParent(menu);
		item.setName("@menu/name");
		item.doStartTag();
		item.addParameter("q", "a\"b");
		item.doEndTag();

		String html = output();
		assertTrue(html.startsWith("\n<script>\nEOS.use('eos-popmenu',function(){new PopMenu(\"menu\");});</script>\n"));
		assertTrue(html.contains("new PopMenuItem(\"menu_0\");\npopItem.name = \"Open\";\nvar parentNode = $o(\"menu\");"));
		assertTrue(html.contains("new PopMenuItem(\"menu_0_0\");\npopItem.name = \"Refresh\";\nvar parentNode = $o(\"menu_0\");"));
		assertTrue(html.contains("var popItem = $o(\"menu_0\");popItem.addParam(\"mode\",\"view\");\n});"));
		String second = html.substring(html.indexOf("new PopMenuItem(\"menu_1\")"));
		assertTrue(second.contains("popItem.name = \"Say \\u0022hi\\u0022\\u003c/script\\u003e\";"));
		assertTrue(second.contains("popItem.addParam(\"q\",\"a\\u0022b\");\n});"));
		assertFalse(second.contains("mode"));
	}

	@Test
	public void itemWithoutPopMenu() {
		PopMenuItemTag item = new PopMenuItemTag();
		item.setPageContext(page);
		try {
			item.doStartTag();
			fail();
		} catch (JspException e) {
			assertTrue(e.getMessage().contains("can not find parent tag"));
		}
	}

	@Test
	public void propertyType() throws Exception {
		Constants.validatePropertyType("Cookie");
		try {
			Constants.validatePropertyType("body");
			fail();
		} catch (JspException e) {
			assertEquals("[170000002] EOSEnumParseException: body not in propertyType!", e.getMessage());
		}
	}
}
