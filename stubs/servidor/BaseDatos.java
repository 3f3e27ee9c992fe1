/*
 * STAND-IN: part of the stand-in for the back-end server (the cash-box program and its database),
 * which is not part of this code base. An embedded H2 database (Oracle mode, the dialect of the
 * SQL the client builds: nvl, ||, to_char, sysdate) holds the tables that the client's own SQL
 * names (empleado, usuario, configuracions, mesasucursal, productorelacion, nota, cierre,
 * complementonota, complemento, anticipo) plus the server's own records.
 */
package servidor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

public class BaseDatos {

	private final Connection con;

	public BaseDatos(String nombre) throws SQLException {
		con = DriverManager.getConnection("jdbc:h2:mem:" + nombre + ";MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
		creaTablas();
	}

	private void creaTablas() throws SQLException {
		String[] ddl = {
			"create table empleado (claveempleado int, clave int, clavesucursal int, nombres varchar(80), apellidopaterno varchar(80),"
				+ " apellidomaterno varchar(80), password varchar(40), huelladigital1 varbinary(4096), clavepuesto int, claveestado int default 1)",
			"create table usuario (claveusuario int, clavesucursal int, nombre varchar(80), password varchar(40), tipousuario varchar(40),"
				+ " features varbinary(4096))",
			"create table configuracions (clavecentrodecostos int, clavecconfiguracion int, claveconfiguracions int, valor varchar(400))",
			"create table mesasucursal (clavesucursal int, clavemesa int, seccion int, posicionx double, posiciony double, tipomesa int,"
				+ " estadomesa double default 0, clavemesaorigen int default 0, nombremesa varchar(80))",
			"create table productorelacion (clavesucursal int, claverelacion varchar(20), claveproducto varchar(20), proporcion double)",
			"create table cierre (clavesucursal int, clavecontrol int, fecha timestamp)",
			"create table nota (clavesucursal int, clavenota int, clavecontrol int, estado int, clavemesa int, tipoventa int,"
				+ " total double, fecha timestamp default current_timestamp)",
			"create table complementonota (clavesucursal int, clavenota int, clavecontrol int, fechaentregadomicilio timestamp)",
			"create table complemento (clavesucursal int, clavecontrol int, clavecomplemento int, tipoentidad varchar(40),"
				+ " propiedad varchar(80), valor varchar(400))",
			"create table anticipo (claveanticipo int, clavesucursal int, estado int, monto double, cliente varchar(120), saldo double,"
				+ " observaciones varchar(400), fecharegistro timestamp default current_timestamp, fechareservacion timestamp,"
				+ " fechavencimiento timestamp, clavesucursalreservacion int default 0, clavecontrol int, clavenota int)",
			"create table autorizacion (claveusuario int, motivo varchar(400), tipoautorizacion varchar(80), clavemovimiento int,"
				+ " fecha timestamp default current_timestamp)",
		};
		try (Statement st = con.createStatement()) {
			for (String s : ddl)
				st.execute(s);
		}
	}

	/** Runs SQL text as the client sent it (one statement, a trailing ';' allowed). */
	public synchronized Vector consultaTexto(String sql) throws SQLException {
		try (Statement st = con.createStatement()) {
			if (st.execute(limpia(sql)))
				return filas(st.getResultSet());
			return new Vector();
		}
	}

	/** Runs SQL text as the client sent it and returns the count of rows changed. */
	public synchronized int ejecutaTexto(String sql) throws SQLException {
		try (Statement st = con.createStatement()) {
			st.execute(limpia(sql));
			return st.getUpdateCount();
		}
	}

	/** The server's own selects: values go as parameters. */
	public synchronized Vector consulta(String sql, Object... valores) throws SQLException {
		try (PreparedStatement ps = prepara(sql, valores)) {
			return filas(ps.executeQuery());
		}
	}

	/** The server's own inserts and updates: values go as parameters. */
	public synchronized int ejecuta(String sql, Object... valores) throws SQLException {
		try (PreparedStatement ps = prepara(sql, valores)) {
			return ps.executeUpdate();
		}
	}

	private PreparedStatement prepara(String sql, Object[] valores) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < valores.length; i++)
			ps.setObject(i + 1, valores[i]);
		return ps;
	}

	private static String limpia(String sql) {
		String s = sql.trim();
		while (s.endsWith(";"))
			s = s.substring(0, s.length() - 1).trim();
		return s;
	}

	/** Each row is a Hashtable keyed by the lower-case column label; a SQL NULL column is left out (a Hashtable holds no null). */
	private static Vector filas(ResultSet rs) throws SQLException {
		Vector v = new Vector();
		try (ResultSet r = rs) {
			ResultSetMetaData md = r.getMetaData();
			while (r.next()) {
				Hashtable h = new Hashtable();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					Object o = r.getObject(i);
					if (o instanceof java.sql.Timestamp)
						o = o.toString();
					if (o != null)
						h.put(md.getColumnLabel(i).toLowerCase(), o);
				}
				v.add(h);
			}
		}
		return v;
	}
}
