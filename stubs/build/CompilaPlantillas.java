// Build helper (not part of the program): compiles the ticket templates with JasperCompileManager.
// Every <folder>/*.jrxml (default sysroot/talvatec/include, where general.NotaTicketCreator loads
// them from Formato.sysroot2) becomes the .jasper file next to it. pom.xml runs it through
// exec-maven-plugin in the process-classes phase; a template that does not compile fails the build.
package build;

import java.io.File;

import net.sf.jasperreports.engine.JasperCompileManager;

public class CompilaPlantillas {

	public static void main(String[] args) throws Exception {
		File carpeta = new File(args.length > 0 ? args[0] : "sysroot/talvatec/include");
		File[] plantillas = carpeta.listFiles((dir, nombre) -> nombre.endsWith(".jrxml"));
		if (plantillas == null) {
			throw new IllegalArgumentException("No existe la carpeta de plantillas " + carpeta.getAbsolutePath());
		}
		for (File jrxml : plantillas) {
			String jasper = jrxml.getPath().substring(0, jrxml.getPath().length() - ".jrxml".length()) + ".jasper";
			JasperCompileManager.compileReportToFile(jrxml.getPath(), jasper);
			System.out.println("Plantilla compilada: " + jasper);
		}
	}
}
